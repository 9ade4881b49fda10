/*
 * Holds a file id and preview flag for a video snapshot request, with a readable toString.
 */
package net.obmevia.aws.api.entity;

public class GetVideoSnapshotRequest {

	private long _fileId;
	private boolean _preview;

	public GetVideoSnapshotRequest() {
	}

	public GetVideoSnapshotRequest(long fileId, boolean preview) {		
		this._fileId = fileId;
		this._preview = preview;
	}

	public long getFileId() {
		return _fileId;
	}

	public void setFileId(long fileId) {
		_fileId = fileId;
	}	

	public boolean isPreview() {
		return _preview;
	}

	/**
	 * The setter is an isPreview overload that takes a boolean.
	 */
	public void isPreview(boolean preview) {
		_preview = preview;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("FileId:").append(this._fileId).append(", ")
		.append("Preview:").append(this._preview);
		
		
		return sb.toString();
		
	}
}
