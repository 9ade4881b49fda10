/*
 * Holds the reply that starts an upload as four fields, which setters fill and getters read back
 * unchanged.
 */
package net.obmevia.aws.api.entity;

/**
 * Start of a binary upload: the transaction and the offset to go on from, or, when the relay
 * already holds the same content, the id of the file it made from it.
 */
public class InitBinaryUploadResponse extends ApiResponse {
	private String transactionId;
	private long offSet;
	private String latestChecksum;
	/**
	 * A boxed Long so that it can be null, which getFileId returns until a file id is set; offSet
	 * is a primitive and reads 0 when never set.
	 */
	private Long fileId;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public long getOffSet() {
		return offSet;
	}

	public void setOffSet(long offSet) {
		this.offSet = offSet;
	}

	public String getLatestChecksum() {
		return latestChecksum;
	}

	public void setLatestChecksum(String latestChecksum) {
		this.latestChecksum = latestChecksum;
	}

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
}
