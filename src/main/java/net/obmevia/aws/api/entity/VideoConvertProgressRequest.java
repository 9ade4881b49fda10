/*
 * Builds a query with one parameter. For example, file id 42 gives fi=42, and an unset id gives
 * fi=0.
 */
package net.obmevia.aws.api.entity;

/**
 * Asks how far the conversion of one video file has come.
 */
public class VideoConvertProgressRequest {
	private long fileId;

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public String toQuery() {
		return "fi=" + fileId;
	}
}
