/*
 * Passes all four arguments unchanged to the FileRemoveRequest constructor and adds nothing of its
 * own.
 */
package net.obmevia.aws.api.entity;

/**
 * Folder removal: the same body as a file removal, sent to the folder path.
 */
public class FolderRemoveRequest extends FileRemoveRequest {

	public FolderRemoveRequest(String userid, String token, String id, boolean isGroupAware) {
		super(userid, token, id, isGroupAware);
	}
}
