/*
 * Abstract base for API responses. It holds a status code, a log message and binary data kept as a
 * String, with plain accessors that subclasses may override.
 */
package net.obmevia.aws.api.entity;

public abstract  class ApiResponse {

	protected int _status;
	protected String _logmessage;
	protected String _binaryData;

	public int getStatus(){
		return _status;
	}
	public void setStatus(int status){
		_status = status;
	}
	
	public String getLogmessage(){
		return _logmessage;
	}
	public void setLogmessage(String message){
		_logmessage = message;
	}
	
	public String getBinaryData(){
		return _binaryData;
	}
	public void setBinaryData(String data){
		_binaryData = data;
	}

}
