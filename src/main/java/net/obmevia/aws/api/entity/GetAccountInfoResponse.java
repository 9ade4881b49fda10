package net.obmevia.aws.api.entity;

/**
 * Parsed account-info reply. credential, credentialstate and sourcetype start as empty strings, so
 * their getters return non-null until a setter stores null. The long counters start at 0 when
 * absent.
 */
public class GetAccountInfoResponse extends ApiResponse {
	private static final String TAG="GetAccountInfoResponse";
	
	private String _packageattrs;
	private PackageInfo packageinfo;
	
	private String account;
	private String email;
	private String regyear;
	private String language;
	private String activateddate;
	private String credential = "";
	private String credentialstate = "";
	private String nickName;
	private String avatarid;
	private String sourcetype = "";
	/**
	 * pwdexpiredtime, usedcapacity and freecapacity default to 0. A 0 here cannot be told apart
	 * from a reply that omitted the value.
	 */
	private long pwdexpiredtime = 0;
	private long usedcapacity = 0;
	private long freecapacity = 0;

	/**
	 * diskFreeSpace is held separately from freecapacity and, like it, defaults to 0.
	 */
	private long diskFreeSpace = 0;

	private TeamInfo teamInfo;
	
	/**
	 * Defaults to 0 when unset. It is kept as given, with no unit conversion in this class.
	 */
	private long homecloudusedspacemb = 0;

	public PackageInfo getPackageinfo() {
		return packageinfo;
	}

	public void setPackageinfo(PackageInfo packageinfo) {
		this.packageinfo = packageinfo;
	}

	public TeamInfo getTeamInfo() {
		return teamInfo;
	}

	public void setTeamInfo(TeamInfo teamInfo) {
		this.teamInfo = teamInfo;
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the regyear
	 */
	public String getRegyear() {
		return regyear;
	}

	/**
	 * @param regyear
	 *            the regyear to set
	 */
	public void setRegyear(String regyear) {
		this.regyear = regyear;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @return the activateddate
	 */
	public String getActivateddate() {
		return activateddate;
	}

	/**
	 * @param activateddate
	 *            the activateddate to set
	 */
	public void setActivateddate(String activateddate) {
		this.activateddate = activateddate;
	}

	/**
	 * @return the credential
	 */
	public String getCredential() {
		return credential;
	}

	/**
	 * @param credential
	 *            the credential to set
	 */
	public void setCredential(String credential) {
		this.credential = credential;
	}

	/**
	 * @return the credentialstate
	 */
	public String getCredentialstate() {
		return credentialstate;
	}

	/**
	 * @param credentialstate
	 *            the credentialstate to set
	 */
	public void setCredentialstate(String credentialstate) {
		this.credentialstate = credentialstate;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatarid() {
		return avatarid;
	}

	public void setAvatarid(String avatarid) {
		this.avatarid = avatarid;
	}

	public String getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}

	/**
	 * @return the pwdexpiredtime
	 */
	public long getPwdexpiredtime() {
		return pwdexpiredtime;
	}

	/**
	 * @param pwdexpiredtime
	 *            the pwdexpiredtime to set
	 */
	public void setPwdexpiredtime(long pwdexpiredtime) {
		this.pwdexpiredtime = pwdexpiredtime;
	}

	/**
	 * @return the usedcapacity
	 */
	public long getUsedcapacity() {
		return usedcapacity;
	}

	/**
	 * @param usedcapacity
	 *            the usedcapacity to set
	 */
	public void setUsedcapacity(long usedcapacity) {
		this.usedcapacity = usedcapacity;
	}

	/**
	 * @return the freecapacity
	 */
	public long getFreecapacity() {
		return freecapacity;
	}

	/**
	 * @param freecapacity
	 *            the freecapacity to set
	 */
	public void setFreecapacity(long freecapacity) {
		this.freecapacity = freecapacity;
	}

	public String getPackageattrs() {
		return _packageattrs;
	}

	public void setPackageattrs(String packageattrs) {
		this._packageattrs = packageattrs;
	}

	public long getDiskFreeSpace() {
		return diskFreeSpace;
	}

	public void setDiskFreeSpace(long diskFreeSpace) {
		this.diskFreeSpace = diskFreeSpace;
	}

	public long getHomecloudusedspacemb() {
		return homecloudusedspacemb;
	}

	public void setHomecloudusedspacemb(long homecloudusedspacemb) {
		this.homecloudusedspacemb = homecloudusedspacemb;
	}

	/**
	 * Exposes the logging tag through a static accessor, so it is available without an instance.
	 */
	public static String getTAG() {
		return TAG;
	}
}
