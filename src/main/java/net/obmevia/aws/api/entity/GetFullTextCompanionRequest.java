/*
 * Plain holder of a file id, a kind code and a preview flag, with no serialization of its own.
 */
package net.obmevia.aws.api.entity;

public class GetFullTextCompanionRequest {

	private long _fileId;
	private int _kind;
	private boolean _preview;

	public GetFullTextCompanionRequest() {
	}

	public GetFullTextCompanionRequest(long fileId, int kind) {
		// The two-argument form sets preview to false.
		this(fileId, kind, false);
	}

	public GetFullTextCompanionRequest(long fileId, int kind, boolean preview) {
		this._fileId = fileId;
		this._kind = kind;
		this._preview = preview;
	}

	public long getFileId() {
		return _fileId;
	}

	public void setFileId(long fileId) {
		_fileId = fileId;
	}	

	public int getKind() {
		return _kind;
	}

	public void setKind(int kind) {
		_kind = kind;
	}

	public boolean isPreview() {
		return _preview;
	}

	/**
	 * This setter is an overload of isPreview that takes a boolean, not a setPreview method.
	 */
	public void isPreview(boolean preview) {
		_preview = preview;
	}
}
