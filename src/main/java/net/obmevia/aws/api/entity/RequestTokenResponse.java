/*
 * A parser fills this reply object through its setters, and callers read it back through its
 * getters. packageinfo, accInfoResponse and relayList start as ready objects, so the parser can
 * write into them at once. teamInfo starts null and becomes non-null only through its setter.
 * endPackageInfo and endTeamInfo are hooks for the parser's closing tags, and both leave every
 * field unchanged.
 */
package net.obmevia.aws.api.entity;

import net.obmevia.aws.api.RelayList;

/**
 * Token reply of the service gateway: the token, the relay and server addresses (each kind also
 * collected in relayList when repeated), the package with its feature flags, the team and the
 * account figures. auxpasswordurl and validateid come with a captcha demand, midwaytoken and
 * ticketdeliverymethod with a device-binding demand.
 */
public class RequestTokenResponse extends ApiResponse {
	private String _token;
	private String _inforelay;
	private String _webrelay;
	private String _mailrelay;
	private String _mediarelay;
	private String _navigate;
	private String _searchserver;
	private String _chameleonDB;
	private String _jobrelay;
	private String _dpm;
	private String _omniSearch;
	private String _startOnUrl;
	private String _spsUrl;
	/**
	 * Write-only: setTime stores the value, but nothing here reads it back.
	 */
	private String _time;
	private String _auxpasswordurl;
	private String _packageattrs;
	private String _validateid;
	private String _midwayToken;
	private String _ticketDeliveryMethod;
	/**
	 * Zero until the parser sets it.
	 */
	private int _shareGroup;
	/**
	 * A long, so free-space values beyond the int range fit. It is zero until set.
	 */
	private long _diskFreeSpace;
	private PackageInfo packageinfo = new PackageInfo();
	private TeamInfo teamInfo;
	/**
	 * Created with the response and never replaced, since it has no setter. The parser fills this
	 * object in place.
	 */
	private GetAccountInfoResponse accInfoResponse = new GetAccountInfoResponse();
	/**
	 * Never replaced, since it has no setter. Repeated relay addresses are added to this one list.
	 */
	private RelayList relayList = new RelayList();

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

	public String getWebrelay() {
		return _webrelay;
	}

	public void setWebrelay(String relay) {
		_webrelay = relay;
	}

	public String getMailRelay() {
		return _mailrelay;
	}

	public void setMailRelay(String relay) {
		_mailrelay = relay;
	}

	public String getMediarelay() {
		return _mediarelay;
	}

	public void setMediarelay(String relay) {
		_mediarelay = relay;
	}

	public String getNavigate() {
		return _navigate;
	}

	public void setNavigate(String navigate) {
		_navigate = navigate;
	}

	public String getSearchserver() {
		return _searchserver;
	}

	public void setSearchserver(String server) {
		_searchserver = server;
	}

	public String getChameleonDB() {
		return _chameleonDB;
	}

	public void setChameleonDB(String chameleonDB) {
		_chameleonDB = chameleonDB;
	}

	public String getJobRelay() {
		return _jobrelay;
	}

	public void setJobRelay(String relay) {
		_jobrelay = relay;
	}

	public String getDpm() {
		return _dpm;
	}

	public void setDpm(String dpm) {
		_dpm = dpm;
	}

	public String getOmniSearch() {
		return _omniSearch;
	}

	public void setOmniSearch(String omniSearch) {
		_omniSearch = omniSearch;
	}

	public String getStartOnUrl() {
		return _startOnUrl;
	}

	public void setStartOnUrl(String url) {
		_startOnUrl = url;
	}

	public String getSpsUrl() {
		return _spsUrl;
	}

	public void setSpsUrl(String url) {
		_spsUrl = url;
	}

	public void setTime(String time) {
		_time = time;
	}

	public String getAuxpasswordurl() {
		return _auxpasswordurl;
	}

	public void setAuxpasswordurl(String url) {
		_auxpasswordurl = url;
	}

	public String getPackageattrs() {
		return _packageattrs;
	}

	public void setPackageattrs(String packageattrs) {
		_packageattrs = packageattrs;
	}

	public String getValidateid() {
		return _validateid;
	}

	public void setValidateid(String validateid) {
		_validateid = validateid;
	}

	public String getMidwayToken() {
		return _midwayToken;
	}

	public void setMidwayToken(String midwayToken) {
		_midwayToken = midwayToken;
	}

	public String getTicketDeliveryMethod() {
		return _ticketDeliveryMethod;
	}

	public void setTicketDeliveryMethod(String method) {
		_ticketDeliveryMethod = method;
	}

	public int getShareGroup() {
		return _shareGroup;
	}

	public void setShareGroup(int shareGroup) {
		_shareGroup = shareGroup;
	}

	public long getDiskFreeSpace() {
		return _diskFreeSpace;
	}

	public void setDiskFreeSpace(long diskFreeSpace) {
		_diskFreeSpace = diskFreeSpace;
	}

	/**
	 * Starts as an empty PackageInfo, so feature flags read before a package element still land
	 * somewhere; each package start tag replaces it.
	 */

	public PackageInfo getPackageinfo() {
		return packageinfo;
	}

	/**
	 * The object passed in becomes the one getPackageinfo returns. The earlier object is not
	 * merged into it.
	 */
	public void setPackageinfo(PackageInfo packageinfo) {
		this.packageinfo = packageinfo;
	}

	/**
	 * Null unless the reply has a teaminfo element.
	 */

	public TeamInfo getTeamInfo() {
		return teamInfo;
	}

	/**
	 * Setting it is the only way getTeamInfo stops returning null.
	 */
	public void setTeamInfo(TeamInfo teamInfo) {
		this.teamInfo = teamInfo;
	}

	/**
	 * The accountinfo block (account, email, capacities) of the reply.
	 */

	public GetAccountInfoResponse getAccInfoResponse() {
		return accInfoResponse;
	}

	public RelayList getRelayList() {
		return relayList;
	}

	/**
	 * Called at the closing package and teaminfo tags. The objects stay current; nothing is to be
	 * completed, since every value is stored as it is read.
	 */
	public void endPackageInfo() {
	}

	/**
	 * Does nothing, like endPackageInfo. The parser's call changes no state.
	 */
	public void endTeamInfo() {
	}
}
