/*
 * Holds one account's session settings (credentials, token, service hosts, quota and feature
 * switches), mostly as public mutable fields. Each of the info, web and mail relays is kept both
 * as the raw string and as an array split on "@@", with a cursor that next* advances round-robin
 * and get* wraps back to zero. toString flattens a fixed subset of fields into newline-separated
 * lines, and setToFile encrypts that text to a file through SimpleAES; AreaApiConfig.getFromString
 * reads the same order back. Each set*Relay method must run before the matching get*, next* or
 * size method, because the split arrays start null.
 */
package net.obmevia.aws.api;

import java.io.File;

import net.obmevia.utility.SimpleAES;

public class ApiConfig {
    public static final String SYNCFOLDERNAME = "MySyncFolder";
    public static final String SYNCROOTID = "-5";
    public String commercialid;
    public long albums_meta_folder_id = -999;
    public long pixwe_folder_id = -999;
    public String mEarMeta = "";
    public String mySync = "";
    public String pixWeAlbum = "";
    public String areaid = "0";
    public String areaName = "";
    public String shareCollectionId = "";
    public String domain = "";
    public String brand = "";
    public String navigat = "";
    /**
     * Hosts split from infoRelay; null until setInfoRelay runs.
     */
    private String[] infoRelays;
    /**
     * Cursor into infoRelays; setInfoIndex can put it past the end, and getInfoRelay then resets
     * it to 0.
     */
    private int infoIndex = 0;
    private String[] webRelays;
    private int webIndex = 0;
    private String[] mailRelays;
    private int mailIndex = 0;
    public boolean isTeam;
    public boolean isBusiness;
    public String deviceId = "";
    public String accessCode = "";
    public String ServiceGateway = "";
    public String MySyncFolderId = "";
    public String MyRecycleBinId = "";
    public String packageDisplay = "";
    private String infoRelay = "";
    private String webRelay = "";
    private String mailRelay = "";
    public String searchServer = "";
    public String mediaRelay = "";
    public String jobRelay = "";
    public String rssRelay = "";
    public String contentRelay = "";
    public String chameleonDB = "";
    public String dpmServer = "";
    public String userid = "";
    public String nickname = "";
    public String accountid = "";
    public String avatarid = "";
    public String orgPwd = "";
    public String hashedPwd = "";
    private String token = "";
    public boolean isPrivate;
    public long memofolder = -9999;
    public String capacity = "0";
    public String usedquota = "";
    public String expireDate = "";
    public String activatedDate = "";
    public String packageAttrs = "";
    public String accountType = "";
    public long pwdExpiredTime = 0;
    public String startOnUrl = "omniapps.asuswebstorage.com";
    public String spsUrl = "203.0.113.10:8080";
    public String omniSearch = "";
    public int enableDownloadAndOpen = 1;
    public int enableDownloadWhiteList = 0;
    public String downloadWhiteList = "";
    public int enableOfficeDocOnlineEdit = 0;
    public int enableOmniApp = 0;
    public String enableSps = "0";
    /**
     * Placed between fields in toString, with none after the last, so the 20 fields give 19
     * newlines.
     */
    private final String SEPARATOR = "\n";
    public int enableCreatePublicShare = 1;
    public int shareGroup = 0;
    public int isAdministrator = -1;
    public int isFullTxtSearch = 0;
    public int privacyThreshold = 30;
    public int enablePrivacyRiskAlarm = 0;
    public int blockPrivacyRiskDownload = 0;
    public long maxFileSize;
    public long diskFreeSpace = 0;
    public long homecloudusedspacemb = 0;
    public int offlinePreview = 0;
    public int collaborationOffline = 0;
    public int filesizeLimit = -999;
    public long meta_folder_id = -999;
    public long lib_folder_id = -999;
    public int mearBlockFreeAccFirstGate = 0;
    public int mearBlockFreeAccAfterFGate = 0;

    public long mear_folder_id = -999;

    public String clearpass = "";

    /**
     * Writes nothing and returns false when the token is null or empty; a whitespace-only token
     * still passes. Otherwise the toString text is turned into bytes with the platform default
     * charset and the result of SimpleAES.encodeToFile is returned.
     */
    public boolean setToFile(File filename){
        if (token == null || token.length() <= 0){
            return false;
        }
        byte[] dataByte = toString().getBytes();
        return SimpleAES.encodeToFile(dataByte, filename);
    }


    /**
     * Order matters because getFromString reads lines back by position: inserting or moving a
     * field shifts every later value. The relays are written in their raw "@@"-joined form, not as
     * the entry the cursor points at.
     */
    @Override
    public String toString(){
        StringBuilder buffer = new StringBuilder();
        buffer.append(userid + SEPARATOR);
        buffer.append(orgPwd + SEPARATOR);
        buffer.append(token + SEPARATOR);
        buffer.append(ServiceGateway + SEPARATOR);
        buffer.append(infoRelay + SEPARATOR);
        buffer.append(webRelay + SEPARATOR);
        buffer.append(mailRelay + SEPARATOR);
        buffer.append(rssRelay + SEPARATOR);
        buffer.append(contentRelay + SEPARATOR);
        buffer.append(searchServer + SEPARATOR);
        buffer.append(mediaRelay + SEPARATOR);
        buffer.append(jobRelay + SEPARATOR);
        buffer.append(packageDisplay + SEPARATOR);
        buffer.append(capacity + SEPARATOR);
        buffer.append(expireDate + SEPARATOR);
        buffer.append(mEarMeta + SEPARATOR);
        buffer.append(mySync + SEPARATOR);
        buffer.append(pixWeAlbum + SEPARATOR);
        buffer.append(usedquota + SEPARATOR);
        buffer.append(clearpass);
        return buffer.toString();
    }

    /**
     * Repairs a stale cursor: with three relays and infoIndex 5, the index is reset to 0 and the
     * first relay is returned.
     */
    public String getInfoRelay(){
        if(infoIndex >= infoRelays.length){
            infoIndex = 0;
            return infoRelays[infoIndex];
        }else{
            return infoRelays[infoIndex];
        }
    }

    /**
     * Rebuilds the array but leaves infoIndex as it was; getInfoRelay wraps it if the new list is
     * shorter.
     */
    public void setInfoRelay(String infoRelay) {
        this.infoRelays = getApiSvrs(infoRelay);
        this.infoRelay = infoRelay;
    }

    /**
     * Advances round-robin: with two relays the index goes 0, 1, 0.
     */
    public void nextInfoRelay(){
        infoIndex += 1;
        if(infoIndex >= infoRelays.length){
            infoIndex = 0;
        }
    }

    public int getInfoRelaysSize(){
        return infoRelays.length;
    }

    /**
     * Same cursor scheme as the info relay, applied to webRelays and webIndex.
     */
    public String getWebRelay(){
        if(webIndex >= webRelays.length){
            webIndex = 0;
            return webRelays[webIndex];
        }else{
            return webRelays[webIndex];
        }
    }

    public void setWebRelay(String webRelay) {
        this.webRelays = getApiSvrs(webRelay);
        this.webRelay = webRelay;
    }

    public void nextWebRelay(){
        webIndex += 1;
        if(webIndex >= webRelays.length){
            webIndex = 0;
        }
    }

    public int getWebRelaysSize(){
        return webRelays.length;
    }

    /**
     * Same cursor scheme as the info relay, applied to mailRelays and mailIndex.
     */
    public String getMailRelay(){
        if(mailIndex >= mailRelays.length){
            mailIndex = 0;
            return mailRelays[mailIndex];
        }else{
            return mailRelays[mailIndex];
        }
    }

    public void setMailRelay(String mailRelay) {
        this.mailRelays = getApiSvrs(mailRelay);
        this.mailRelay = mailRelay;
    }

    public void nextMailRelay(){
        mailIndex += 1;
        if(mailIndex >= mailRelays.length){
            mailIndex = 0;
        }
    }

    public int getMailRelaysSize(){
        return mailRelays.length;
    }

    /**
     * String.split takes a regex, but "@@" has no special characters, so it matches literally.
     * Text without "@@" gives a one-element array, and trailing empty pieces are dropped, so "a@@"
     * yields only "a".
     */
    private String[] getApiSvrs(String apiStr) {
        return apiStr.split("@@");
    }

    /**
     * These return the unsplit strings, which are the form toString writes.
     */
    public String getAllInfoRelay(){return infoRelay;}

    public String getAllWebRelay(){return webRelay;}

    public String getAllMailRelay(){return mailRelay;}

    public int getInfoIndex() {
        return infoIndex;
    }

    /**
     * No range check here; the matching getter resets an index past the end on its next read.
     */
    public void setInfoIndex(int infoIndex) {
        this.infoIndex = infoIndex;
    }

    public int getWebIndex() {
        return webIndex;
    }

    public void setWebIndex(int webIndex) {
        this.webIndex = webIndex;
    }

    public int getMailIndex() {
        return mailIndex;
    }

    public void setMailIndex(int mailIndex) {
        this.mailIndex = mailIndex;
    }

    public long getDiskFreeSpace() {
        return diskFreeSpace;
    }

    public void setDiskFreeSpace(long diskFreeSpace) {
        this.diskFreeSpace = diskFreeSpace;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public long getPwdExpiredTime() {
        return pwdExpiredTime;
    }

    public void setPwdExpiredTime(long pwdExpiredTime) {
        this.pwdExpiredTime = pwdExpiredTime;
    }

    /**
     * Treats a null, empty or whitespace-only userid as logged out.
     */
    public boolean isUserLogout() {
        if (userid == null || userid.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Turns a null or blank token into null, so callers such as ChameleonDbApi never receive empty
     * text.
     */
    public String getToken() {
        if(token != null && token.trim().length() != 0) {
            return this.token;
        }
        return null;
    }

    public String getActivatedDate() {
        return activatedDate;
    }

    public void setActivatedDate(String activatedDate) {
        this.activatedDate = activatedDate;
    }

    public String getPackageAttrs() {
        return packageAttrs;
    }

    public void setPackageAttrs(String packageAttrs) {
        this.packageAttrs = packageAttrs;
    }
}
