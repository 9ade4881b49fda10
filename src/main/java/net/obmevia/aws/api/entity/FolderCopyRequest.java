/*
 * Adds nothing of its own: all seven arguments pass unchanged, in the same order, to the
 * FileCopyRequest constructor.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

/**
 * Folder copy: the same body as a file copy, sent to the folder path.
 */
public class FolderCopyRequest extends FileCopyRequest {

	public FolderCopyRequest(String userid, String token, ArrayList<String> ids, String parent, boolean isGroupAware,
			String providerUserId, String receiverUserId) {
		super(userid, token, ids, parent, isGroupAware, providerUserId, receiverUserId);
	}
}
