/*
 * Reuses the parent's XML writer. The constructor renames the root element to setacl and passes
 * null for the user list. The overridden writeMembers then adds the acl entries, the two limits
 * and the optional clientset after the parent's shared fields.
 */
package net.obmevia.aws.api.entity;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * ACL counterpart of SetAdvancedShareCodeRequest: the members carry a privilege each, and non-members
 * get nonMemberPrivilege.
 */
public class SetAclRequest extends SetAdvancedShareCodeRequest {
	private ArrayList<Acl> acls;
	private int nonMemberPrivilege;
	private int releaseQuotaLimit;
	private String clientset;

	public SetAclRequest(String token, String userid, boolean isFolder, String entryId, boolean clearShare,
			boolean clearPassword, boolean clearValidityDuration, String password, String validityDuration,
			boolean isGroupWare, ArrayList<Acl> acls, int nonMemberPrivilege, long folderQuota,
			int releaseQuotaLimit, String clientset) {
		// Passing null as the user list means the parent's own shareforuserid loop has nothing to
		// write, and the override replaces that loop anyway.
		super(token, userid, isFolder, entryId, clearShare, clearPassword, clearValidityDuration, password,
				validityDuration, isGroupWare, null, folderQuota);
		// This must come after super(). The parent's field initializer runs inside super() and
		// would otherwise leave the root as setadvancedsharecode.
		root = "setacl";
		this.acls = acls;
		this.nonMemberPrivilege = nonMemberPrivilege;
		this.releaseQuotaLimit = releaseQuotaLimit;
		this.clientset = clientset;
	}

	/**
	 * One acl element (shareforuserid, privilege) per entry of the list.
	 */
	@Override
	protected void writeMembers(XmlSerializer serializer) throws IOException {
		if (acls != null) {
			for (Acl acl : acls) {
				serializer.startTag("", "acl");
				serializer.startTag("", "shareforuserid");
				serializer.text(acl.shareForUserid);
				serializer.endTag("", "shareforuserid");
				serializer.startTag("", "privilege");
				serializer.text(acl.privilege);
				serializer.endTag("", "privilege");
				serializer.endTag("", "acl");
			}
		}
		// The two ints are always written, zero included. clientset is different: it is dropped
		// when null.
		serializer.startTag("", "nonmemberprivilege");
		serializer.text(String.valueOf(nonMemberPrivilege));
		serializer.endTag("", "nonmemberprivilege");
		serializer.startTag("", "releasequotalimit");
		serializer.text(String.valueOf(releaseQuotaLimit));
		serializer.endTag("", "releasequotalimit");
		if (clientset != null) {
			serializer.startTag("", "clientset");
			serializer.text(clientset);
			serializer.endTag("", "clientset");
		}
	}
}
