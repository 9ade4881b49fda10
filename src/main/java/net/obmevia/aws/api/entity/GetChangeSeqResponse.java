/*
 * Carries the scrip and the change-sequence string of a change-sequence reply alongside the common
 * ApiResponse fields.
 */
package net.obmevia.aws.api.entity;

public class GetChangeSeqResponse extends ApiResponse {
	private String _scrip;
	private String _changeseq;

	public String getScrip() {
		return _scrip;
	}

	public void setScrip(String scrip) {
		this._scrip = scrip;
	}

	public void setChangeSeq(String changeseq){
		this._changeseq = changeseq;
	}
	
	public String getChangeSeq(){
		return this._changeseq;
	}
}
