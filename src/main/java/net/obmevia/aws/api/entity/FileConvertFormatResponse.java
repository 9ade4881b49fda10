/*
 * Plain reply record naming the converted file by id and version, both set and read through
 * accessors.
 */
package net.obmevia.aws.api.entity;

/**
 * A file version converted for preview; it is downloaded with queryMode=pft.
 */
public class FileConvertFormatResponse extends ApiResponse {
	private String fileId;
	private int version;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
