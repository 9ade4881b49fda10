/*
 * Maps an ApiConfig to and from one row of the config table, column by column. saveConfig replaces
 * the row with the same userid, areaid and deviceId inside a transaction, so that key holds at
 * most one row written here. The getters query by that key or by area alone and pass the cursor to
 * read(), which fills a new ApiConfig through the same fields and setters saveConfig read from,
 * then closes the cursor. text() and number() shorten the column lookups, and text() turns null
 * into "". A column added on one side needs the same name on the other.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.obmevia.aws.api.ApiConfig;

/**
 * The config table: one ApiConfig per user, area and home (deviceId), with its token, relays and
 * relay positions, package and features. The original password is not stored.
 */
public class AwsConfigHelper {

	private static final String TABLE = "config";

	/**
	 * Bind order is userid, areaid, deviceId; saveConfig's delete and the three-argument getConfig
	 * both follow it.
	 */
	private static final String WHERE_KEY = "userid=? and areaid=? and deviceId=?";

	/**
	 * The calls without a context come after the app has read its account, which opened the
	 * database, so they use DBHelper's one instance as it is.
	 */
	private static SQLiteDatabase db(Context ctx) {
		return DBHelper.getInstance(ctx).getWritableDatabase();
	}

	/**
	 * Replaces the stored config of the same user, area and home.
	 */
	public static void saveConfig(Context ctx, ApiConfig cfg) {
		ContentValues v = new ContentValues();
		v.put("userid", cfg.userid);
		v.put("deviceId", cfg.deviceId);
		v.put("areaid", cfg.areaid);
		v.put("accessCode", cfg.accessCode);
		v.put("mySyncFolderId", cfg.MySyncFolderId);
		v.put("myRecycleBinId", cfg.MyRecycleBinId);
		v.put("packageDisplay", cfg.packageDisplay);
		v.put("serviceGateway", cfg.ServiceGateway);
		v.put("hashPassword", cfg.hashedPwd);
		v.put("token", cfg.getToken());
		// Each relay list is stored beside its index, so read() can restore both the list and the
		// position in it.
		v.put("inforelay", cfg.getAllInfoRelay());
		v.put("inforelay_index", cfg.getInfoIndex());
		v.put("webrelay", cfg.getAllWebRelay());
		v.put("webrelay_index", cfg.getWebIndex());
		v.put("mailrelay", cfg.getAllMailRelay());
		v.put("mailrelay_index", cfg.getMailIndex());
		v.put("mediarelay", cfg.mediaRelay);
		v.put("searchserver", cfg.searchServer);
		v.put("chameleonDB", cfg.chameleonDB);
		v.put("omniSearch", cfg.omniSearch);
		v.put("dpm", cfg.dpmServer);
		v.put("navigat", cfg.navigat);
		v.put("startOnUrl", cfg.startOnUrl);
		v.put("spsUrl", cfg.spsUrl);
		v.put("cpacity", cfg.capacity);
		v.put("usedcapacity", cfg.usedquota);
		v.put("expireDate", cfg.expireDate);
		v.put("activatedDate", cfg.activatedDate);
		v.put("packageAttrs", cfg.packageAttrs);
		v.put("account_type", cfg.accountType);
		v.put("pwd_expired_time", cfg.pwdExpiredTime);
		v.put("commercialid", cfg.commercialid);
		v.put("nickname", cfg.nickname);
		v.put("avatarid", cfg.avatarid);
		v.put("accountid", cfg.accountid);
		v.put("offlinePreview", cfg.offlinePreview);
		v.put("collaborationOffline", cfg.collaborationOffline);
		v.put("filesizeLimit", cfg.filesizeLimit);
		v.put("maxFileSize", cfg.maxFileSize);
		v.put("diskfreespace", cfg.diskFreeSpace);
		v.put("homecloudusedspacemb", cfg.homecloudusedspacemb);
		v.put("enableCreatePublicShare", cfg.enableCreatePublicShare);
		v.put("enableDownloadAndOpen", cfg.enableDownloadAndOpen);
		v.put("enableOmniApp", cfg.enableOmniApp);
		v.put("enableSps", cfg.enableSps);
		v.put("shareGroup", cfg.shareGroup);
		v.put("isAdministrator", cfg.isAdministrator);
		v.put("isFullTxtSearch", cfg.isFullTxtSearch);
		v.put("enablePrivacyRiskAlarm", cfg.enablePrivacyRiskAlarm);
		v.put("blockPrivacyRiskDownload", cfg.blockPrivacyRiskDownload);
		v.put("privacyThreshold", cfg.privacyThreshold);
		v.put("enableOfficeDocOnlineEdit", cfg.enableOfficeDocOnlineEdit);
		v.put("enableDownloadWhiteList", cfg.enableDownloadWhiteList);
		v.put("downloadWhiteList", cfg.downloadWhiteList);
		SQLiteDatabase db = db(ctx);
		db.beginTransaction();
		try {
			// The delete and insert commit as one; if the insert throws, the rollback brings back
			// the old config.
			db.delete(TABLE, WHERE_KEY, new String[] { cfg.userid, cfg.areaid, cfg.deviceId });
			db.insert(TABLE, null, v);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The area "0" config saved last, of any user; null when none is stored.
	 */
	public static ApiConfig getConfig(Context ctx) {
		// Filters by area only: with several users stored, rowid desc with limit "1" returns the
		// newest save of any user.
		return read(db(ctx).query(TABLE, null, "areaid=?", new String[] { "0" }, null, null, "rowid desc", "1"));
	}

	/**
	 * The user's area "0" config.
	 */
	public static ApiConfig getConfig(String userid, String deviceId) {
		return getConfig(userid, "0", deviceId);
	}

	/**
	 * Null when the user has no config for that area and home.
	 */
	public static ApiConfig getConfig(String userid, String areaid, String deviceId) {
		// No ordering is needed because saveConfig deletes the key's row before inserting, so at
		// most one row it wrote can match.
		return read(db(null).query(TABLE, null, WHERE_KEY, new String[] { userid, areaid, deviceId }, null, null,
				null, "1"));
	}

	private static ApiConfig read(Cursor c) {
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ApiConfig cfg = new ApiConfig();
			cfg.userid = text(c, "userid");
			cfg.deviceId = text(c, "deviceId");
			cfg.areaid = text(c, "areaid");
			cfg.accessCode = text(c, "accessCode");
			cfg.MySyncFolderId = text(c, "mySyncFolderId");
			cfg.MyRecycleBinId = text(c, "myRecycleBinId");
			cfg.packageDisplay = text(c, "packageDisplay");
			cfg.ServiceGateway = text(c, "serviceGateway");
			cfg.hashedPwd = text(c, "hashPassword");
			// Token and relays go in through setters, mirroring the getters saveConfig reads them
			// from.
			cfg.setToken(text(c, "token"));
			cfg.setInfoRelay(text(c, "inforelay"));
			cfg.setInfoIndex(number(c, "inforelay_index"));
			cfg.setWebRelay(text(c, "webrelay"));
			cfg.setWebIndex(number(c, "webrelay_index"));
			cfg.setMailRelay(text(c, "mailrelay"));
			cfg.setMailIndex(number(c, "mailrelay_index"));
			cfg.mediaRelay = text(c, "mediarelay");
			cfg.searchServer = text(c, "searchserver");
			cfg.chameleonDB = text(c, "chameleonDB");
			cfg.omniSearch = text(c, "omniSearch");
			cfg.dpmServer = text(c, "dpm");
			cfg.navigat = text(c, "navigat");
			cfg.startOnUrl = text(c, "startOnUrl");
			cfg.spsUrl = text(c, "spsUrl");
			cfg.capacity = text(c, "cpacity");
			cfg.usedquota = text(c, "usedcapacity");
			cfg.expireDate = text(c, "expireDate");
			cfg.activatedDate = text(c, "activatedDate");
			cfg.packageAttrs = text(c, "packageAttrs");
			cfg.accountType = text(c, "account_type");
			// The long columns use getLong directly; number() uses getInt and would cut a value
			// outside the int range, such as 5000000000.
			cfg.pwdExpiredTime = c.getLong(c.getColumnIndexOrThrow("pwd_expired_time"));
			cfg.commercialid = text(c, "commercialid");
			cfg.nickname = text(c, "nickname");
			cfg.avatarid = text(c, "avatarid");
			cfg.accountid = text(c, "accountid");
			cfg.offlinePreview = number(c, "offlinePreview");
			cfg.collaborationOffline = number(c, "collaborationOffline");
			cfg.filesizeLimit = number(c, "filesizeLimit");
			cfg.maxFileSize = c.getLong(c.getColumnIndexOrThrow("maxFileSize"));
			cfg.diskFreeSpace = c.getLong(c.getColumnIndexOrThrow("diskfreespace"));
			cfg.homecloudusedspacemb = c.getLong(c.getColumnIndexOrThrow("homecloudusedspacemb"));
			cfg.enableCreatePublicShare = number(c, "enableCreatePublicShare");
			cfg.enableDownloadAndOpen = number(c, "enableDownloadAndOpen");
			cfg.enableOmniApp = number(c, "enableOmniApp");
			// enableSps is stored and read as text, unlike the other enable flags, which go
			// through number().
			cfg.enableSps = text(c, "enableSps");
			cfg.shareGroup = number(c, "shareGroup");
			cfg.isAdministrator = number(c, "isAdministrator");
			cfg.isFullTxtSearch = number(c, "isFullTxtSearch");
			cfg.enablePrivacyRiskAlarm = number(c, "enablePrivacyRiskAlarm");
			cfg.blockPrivacyRiskDownload = number(c, "blockPrivacyRiskDownload");
			cfg.privacyThreshold = number(c, "privacyThreshold");
			cfg.enableOfficeDocOnlineEdit = number(c, "enableOfficeDocOnlineEdit");
			cfg.enableDownloadWhiteList = number(c, "enableDownloadWhiteList");
			cfg.downloadWhiteList = text(c, "downloadWhiteList");
			return cfg;
		} finally {
			c.close();
		}
	}

	/**
	 * A null column reads as "", as a fresh ApiConfig holds.
	 */
	private static String text(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		// Example: a row saved with a null nickname reads back with nickname "".
		return value == null ? "" : value;
	}

	/**
	 * Unlike text(), this does no null handling of its own; a null column gives whatever
	 * Cursor.getInt returns for it.
	 */
	private static int number(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}
}
