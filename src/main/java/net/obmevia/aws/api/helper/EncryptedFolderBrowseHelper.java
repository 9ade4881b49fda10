/*
 * Lists the contents of an encrypted folder through the info relay. doApi builds an ordinary
 * FolderBrowseRequest from the config's user id and token plus the parent and sort settings. It
 * then sends that request to InfoRelayApi.encryptedFolderBrowse together with the encrypted
 * password.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderBrowseRequest;

import org.xml.sax.SAXException;

public class EncryptedFolderBrowseHelper extends BaseInfoHelper {
		
	private String parent;
    private int sort = 1;
    /**
     * Holds a 0/1 flag in an int. A caller wanting a descending listing passes 1.
     */
    private int sortByDesc = 0;// 0: false; 1: true
    private String encryptedPwd;
	
	public EncryptedFolderBrowseHelper(
			String parent,
			String encryptedPwd,
			int sort,
			int sortByDesc){
		this.parent = parent;
		this.encryptedPwd = encryptedPwd;
		this.sort = sort;
		this.sortByDesc = sortByDesc;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		FolderBrowseRequest req = 
				new FolderBrowseRequest(
						config.userid,
						config.getToken(),
						this.parent,
						this.sort,
						this.sortByDesc);
		InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.cloudstore.example/api/", config.isPrivate);
		// The encrypted password is not placed in the request object. It goes to the API as a
		// separate argument.
		return api.encryptedFolderBrowse(req, this.encryptedPwd);
	}
}
