package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SetAclRequest;

import org.xml.sax.SAXException;

/**
 * Sets the ACL, password, validity and GroupWare quota of a file or folder through the info relay
 * host. The fields are protected, so subclasses can read and change them before doApi.
 */
public class SetAclHelper extends BaseInfoHelper {
	
	protected boolean isFolder;
	protected String entryId;
	protected boolean clearShare;
	protected boolean clearPassword;
	protected boolean clearValidityDuration;
	protected String password;
	protected String validityDuration;
	protected boolean isGroupWare;
	/**
	 * Starts at 0, but the constructor always overwrites it.
	 */
	protected long folderQuota = 0;
	protected ArrayList<Acl> acls;
	protected int nonMemberPrivilege;
	protected int releaseQuotaLimit;
	protected String clientset;
    

    /**
     * Constructs a SetAclHelper with the specified parameter.
     *
     * @param isFolder indicates it is folder or file.
     * @param entryId the folder or file to set ACL.
     * @param clearShare indicates if clear the existing ACL of specified folder or file.
     * @param clearPassword indicates if clear the existing internet password of specified folder or file.
     * @param clearValidityDuration indicates if clear the public sharing duration of specified folder or file.
     * @param password the internet password of specified folder or file for external users.
     * @param validityDuration the valid duration to share the folder or file in public web.
     * @param isGroupWare indicates the user who apply to turns folders into GroupWare folder or not.
     * @param acls list of members mail and privilege.
     * @param nonMemberPrivilege the access privilege for non-members
     * @param folderQuota the storage quota of GroupWare folder
     * @param releaseQuotaLimit the amount of storage quota which is released
     * @param clientset the client setting as plain string
     */
    public SetAclHelper(boolean isFolder, String entryId,
            boolean clearShare, boolean clearPassword, boolean clearValidityDuration,
            String password, String validityDuration,
            boolean isGroupWare, ArrayList<Acl> acls, int nonMemberPrivilege,
            long folderQuota, int releaseQuotaLimit, String clientset) {
        this.isFolder = isFolder;
        this.entryId = entryId;
        
        this.clearShare = clearShare;
        this.password = password;
        this.validityDuration = validityDuration;
        
        this.isGroupWare = isGroupWare;
        this.folderQuota = folderQuota;
        
        this.clearPassword = clearPassword;
        this.clearValidityDuration = clearValidityDuration;

        // The list is stored by reference, so the caller's later edits reach the request.
        this.acls = acls;
        this.nonMemberPrivilege = nonMemberPrivilege;
        
        this.releaseQuotaLimit = releaseQuotaLimit;
        this.clientset = clientset;
    }
    	
	@Override
	protected ApiResponse doApi(ApiConfig config)
				throws MalformedURLException, ProtocolException, IOException,
						SAXException {
		// The argument order must match SetAclRequest's constructor. The adjacent booleans and
		// adjacent ints would still compile if swapped.
		SetAclRequest req = new SetAclRequest(config.getToken(), config.userid,
				                isFolder, entryId,
				                clearShare,clearPassword,clearValidityDuration,
				                password,validityDuration, isGroupWare,
				                this.acls,
				                nonMemberPrivilege,
				                folderQuota,
				                releaseQuotaLimit,
				                clientset);
		// The host is config.getInfoRelay().
		return new InfoRelayApi(config.getInfoRelay(),
						"https://approxy.cloudbox.example/api/", config.isPrivate).setAcl(req);
	}
}
