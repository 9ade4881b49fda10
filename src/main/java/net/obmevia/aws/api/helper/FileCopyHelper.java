/*
 * Copies one or more files to a parent folder through the info relay. The constructor keeps the
 * list of file ids, the target parent, the group flag and the provider and receiver user ids.
 * doApi prefixes them with the config's user id and token in a FileCopyRequest, sends it through
 * InfoRelayApi.fileCopy and returns the response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FileCopyRequest;

import org.xml.sax.SAXException;

public class FileCopyHelper extends BaseInfoHelper {
	private ArrayList<String> fileIds;
	private String parent;
	private boolean isGroup;
	private String providerUserId;
	private String receiverUserId;
	
	public FileCopyHelper(ArrayList<String> fileIds, 
		String parent,
		boolean isGroup,
		String providerUserId,
		String receiverUserId){
		// The list reference is stored as passed, so later changes the caller makes to it before
		// doApi runs are seen by the request.
		this.fileIds = fileIds;
		this.parent = parent;
		this.isGroup = isGroup;
		this.providerUserId = providerUserId;
		this.receiverUserId = receiverUserId;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The argument order matters: the config's user id and token come first, then the
		// constructor values in the order they were given.
		FileCopyRequest req = new FileCopyRequest(
				config.userid,
				config.getToken(),
				this.fileIds,
				this.parent,
				this.isGroup,
				this.providerUserId,
				this.receiverUserId);
		InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.cloudstore.example/api/", config.isPrivate);
		return api.fileCopy(req);
	}
}
