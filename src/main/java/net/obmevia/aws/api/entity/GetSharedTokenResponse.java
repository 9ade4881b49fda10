/*
 * Holds a token, one relay address string per service, a search server name and a RelayList. The
 * fields are filled through setters and read back through matching getters, with no logic between
 * them.
 */
package net.obmevia.aws.api.entity;

import net.obmevia.aws.api.RelayList;

public class GetSharedTokenResponse extends ApiResponse {
	@SuppressWarnings("unused")
	private static final String TAG = "GetSharedTokenResponse";
		
	private String _token;
	private String _inforelay;
	private String _filerelay ;
	private String _rssrelay;
	private String _contentrelay;
	private String _webrelay;
	private String _mailrelay;
	private String _mediarelay;
	private String _searchserver;
	private String _jobrelay;
	/**
	 * Created empty in the constructor, so getRelayList is non-null unless setRelayList replaces
	 * it with null.
	 */
	private RelayList relayList;

	public GetSharedTokenResponse(){
		relayList = new RelayList();
	}
	
	public String getToken() {
		return _token;
	}
	public void setToken(String token) {
		_token = token;
	}
	public String getInforelay() {
		return _inforelay;
	}
	public void setInforelay(String relay) {
		_inforelay = relay;
	}
	public String getFilerelay() {
		return _filerelay;
	}
	public void setFilerelay(String relay) {
		_filerelay = relay;
	}
	public String getRssrelay() {
		return _rssrelay;
	}
	public void setRssrelay(String relay) {
		_rssrelay = relay;
	}
	public String getContentrelay() {
		return _contentrelay;
	}
	public void setContentrelay(String relay) {
		_contentrelay = relay;
	}
	public String getWebrelay() {
		return _webrelay;
	}
	public void setWebrelay(String relay) {
		_webrelay = relay;
	}
	/**
	 * The mail and job relay accessors are named with a capital R (getMailRelay, getJobRelay),
	 * unlike the other relay accessors.
	 */
	public String getMailRelay() {return _mailrelay;}
	public void setMailRelay(String relay) {_mailrelay = relay;}	
	public String getMediarelay() {
		return _mediarelay;
	}
	public void setMediarelay(String relay) {
		_mediarelay = relay;
	}
	
	public String getSearchserver() {
		return _searchserver;
	}
	public void setSearchserver(String serverName) {
		_searchserver = serverName;
	}
	
	public String getJobRelay() { return _jobrelay; }
	public void setJobRelay(String relay) { _jobrelay = relay; }
	
	public RelayList getRelayList(){
		return this.relayList;
	}

	public void setRelayList(RelayList relayList){
		this.relayList = relayList;
	}
	
}
