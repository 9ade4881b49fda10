/*
 * Holds the account's package and feature flags. Setters fill it while the token reply is read,
 * and getters read it back afterwards. Int flags the reply leaves out keep their starting value:
 * Java's zero unless a field initializer gives another. id, sharegroup, searchFileName and
 * searchOmniStore can be set but have no getter.
 */
package net.obmevia.aws.api.entity;

/**
 * The account's package and the feature flags of its featurelist. Defaults are those of ApiConfig.
 */
public class PackageInfo {
	/**
	 * Write-only: no getter reads it back.
	 */
	private String id;
	private String display;
	/**
	 * capacity, maxfilesize and expire keep the reply's text and are not parsed here.
	 */
	private String capacity;
	private String maxfilesize;
	/**
	 * Write-only: the value is stored, but no getter returns it.
	 */
	private int sharegroup;
	private String expire;
	/**
	 * Starts at 1 rather than 0, so a reply without this flag leaves it at 1.
	 */
	private int downloadAndOpen = 1;
	private int downloadWhiteListEnable;
	/**
	 * Starts empty, not null, so reading it without a null check cannot fail when the reply has no
	 * list.
	 */
	private String downloadWhiteList = "";
	private int officeDocOnlineEdit;
	private int omniapp;
	/**
	 * Unlike the int flags, sps is a string, starting as "0".
	 */
	private String sps = "0";
	/**
	 * Starts at 1, so a reply without this flag keeps 1.
	 */
	private int enableCreatePublicShare = 1;
	private int searchEnable;
	/**
	 * searchFileName and searchOmniStore are write-only: they have setters but no getters.
	 */
	private int searchFileName;
	private int searchFullText;
	private int searchOmniStore;
	private int personalPrivacyFilter;
	private int enablePrivacyRiskAlarm;
	private int blockPrivacyRiskDownload;
	/**
	 * Starts at 30, so a reply without a threshold keeps 30.
	 */
	private int privacyThreshold = 30;
	private int offlinePreview;
	private int collaborationOffline;
	/**
	 * Starts at -999 until the reply sets it, so callers reading it must handle that value.
	 */
	private int filesizeLimit = -999;
	private int mearBlockFreeAccFirstGate;
	private int mearBlockFreeAccAfterFGate;

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getMaxfilesize() {
		return maxfilesize;
	}

	public void setMaxfilesize(String maxfilesize) {
		this.maxfilesize = maxfilesize;
	}

	public void setSharegroup(int sharegroup) {
		this.sharegroup = sharegroup;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public int getDownloadAndOpen() {
		return downloadAndOpen;
	}

	public void setDownloadAndOpen(int downloadAndOpen) {
		this.downloadAndOpen = downloadAndOpen;
	}

	public int getDownloadWhiteListEnable() {
		return downloadWhiteListEnable;
	}

	public void setDownloadWhiteListEnable(int downloadWhiteListEnable) {
		this.downloadWhiteListEnable = downloadWhiteListEnable;
	}

	public String getDownloadWhiteList() {
		return downloadWhiteList;
	}

	public void setDownloadWhiteList(String downloadWhiteList) {
		this.downloadWhiteList = downloadWhiteList;
	}

	public int getOfficeDocOnlineEdit() {
		return officeDocOnlineEdit;
	}

	public void setOfficeDocOnlineEdit(int officeDocOnlineEdit) {
		this.officeDocOnlineEdit = officeDocOnlineEdit;
	}

	public int getOmniapp() {
		return omniapp;
	}

	public void setOmniapp(int omniapp) {
		this.omniapp = omniapp;
	}

	public String getSps() {
		return sps;
	}

	public void setSps(String sps) {
		this.sps = sps;
	}

	public int getEnableCreatePublicShare() {
		return enableCreatePublicShare;
	}

	public void setEnableCreatePublicShare(int enableCreatePublicShare) {
		this.enableCreatePublicShare = enableCreatePublicShare;
	}

	public int getSearchEnable() {
		return searchEnable;
	}

	public void setSearchEnable(int searchEnable) {
		this.searchEnable = searchEnable;
	}

	public void setSearchFileName(int searchFileName) {
		this.searchFileName = searchFileName;
	}

	public int getSearchFullText() {
		return searchFullText;
	}

	public void setSearchFullText(int searchFullText) {
		this.searchFullText = searchFullText;
	}

	public void setSearchOmniStore(int searchOmniStore) {
		this.searchOmniStore = searchOmniStore;
	}

	public int getPersonalPrivacyFilter() {
		return personalPrivacyFilter;
	}

	public void setPersonalPrivacyFilter(int personalPrivacyFilter) {
		this.personalPrivacyFilter = personalPrivacyFilter;
	}

	public int getEnablePrivacyRiskAlarm() {
		return enablePrivacyRiskAlarm;
	}

	public void setEnablePrivacyRiskAlarm(int enablePrivacyRiskAlarm) {
		this.enablePrivacyRiskAlarm = enablePrivacyRiskAlarm;
	}

	public int getBlockPrivacyRiskDownload() {
		return blockPrivacyRiskDownload;
	}

	public void setBlockPrivacyRiskDownload(int blockPrivacyRiskDownload) {
		this.blockPrivacyRiskDownload = blockPrivacyRiskDownload;
	}

	public int getPrivacyThreshold() {
		return privacyThreshold;
	}

	/**
	 * No range check: any int is stored as given.
	 */
	public void setPrivacyThreshold(int privacyThreshold) {
		this.privacyThreshold = privacyThreshold;
	}

	public int getOfflinePreview() {
		return offlinePreview;
	}

	public void setOfflinePreview(int offlinePreview) {
		this.offlinePreview = offlinePreview;
	}

	public int getCollaborationOffline() {
		return collaborationOffline;
	}

	public void setCollaborationOffline(int collaborationOffline) {
		this.collaborationOffline = collaborationOffline;
	}

	public int getFilesizeLimit() {
		return filesizeLimit;
	}

	/**
	 * No range check, so the -999 start value can also be set back explicitly.
	 */
	public void setFilesizeLimit(int filesizeLimit) {
		this.filesizeLimit = filesizeLimit;
	}

	public int getMearBlockFreeAccFirstGate() {
		return mearBlockFreeAccFirstGate;
	}

	public void setMearBlockFreeAccFirstGate(int mearBlockFreeAccFirstGate) {
		this.mearBlockFreeAccFirstGate = mearBlockFreeAccFirstGate;
	}

	public int getMearBlockFreeAccAfterFGate() {
		return mearBlockFreeAccAfterFGate;
	}

	public void setMearBlockFreeAccAfterFGate(int mearBlockFreeAccAfterFGate) {
		this.mearBlockFreeAccAfterFGate = mearBlockFreeAccAfterFGate;
	}
}
