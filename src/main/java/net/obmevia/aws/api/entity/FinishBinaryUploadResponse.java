/*
 * Plain reply record; fileId is a boxed Long, so it stays null when no id was set.
 */
package net.obmevia.aws.api.entity;

/**
 * End of a binary upload: the id of the file it made or updated.
 */
public class FinishBinaryUploadResponse extends ApiResponse {
	private Long fileId;

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
}
