/*
 * Reads the build's feature switches and texts from resources, so the values follow whatever
 * resource set the build supplies. Boolean switches go through flag. Optional texts go through
 * text, which trims them and maps empty to null. Required texts, such as the account type, brand,
 * domain and permission names, are returned exactly as stored, untrimmed. Every call reads the
 * resources again, and nothing is cached.
 */
package com.zallenor.asuswebstorage.utility;

import android.content.Context;

import com.zallenor.asuswebstorage.R;

/**
 * The app's build settings, from res/values/config.xml. Texts left empty there read as null.
 */
public class ConfigUtility {

	/**
	 * Throws Resources.NotFoundException when the id has no bool value.
	 */
	private static boolean flag(Context ctx, int id) {
		return ctx.getResources().getBoolean(id);
	}

	private static String text(Context ctx, int id) {
		// Trimming comes first, so a value of only spaces reads as null: "  " becomes null, while
		// " x " becomes "x".
		String value = ctx.getString(id).trim();
		return value.length() > 0 ? value : null;
	}

	public static boolean bypassSSL(Context ctx) {
		return flag(ctx, R.bool.config_bypass_ssl);
	}

	public static boolean isSecurityApp(Context ctx) {
		return flag(ctx, R.bool.config_security_app);
	}

	public static boolean isProjectMode(Context ctx) {
		return flag(ctx, R.bool.config_project_mode);
	}

	public static boolean isEnableCheckRoot(Context ctx) {
		return flag(ctx, R.bool.config_check_root);
	}

	public static boolean isEnableWatermark(Context ctx) {
		return flag(ctx, R.bool.config_watermark);
	}

	public static boolean isMessageAlarm(Context ctx) {
		return flag(ctx, R.bool.config_message_alarm);
	}

	/**
	 * Chooses where ASUSAccountUtility reads account data: the account manager when true, the
	 * "pwdkey" preferences when false.
	 */
	public static boolean usedAccountManager(Context ctx) {
		return flag(ctx, R.bool.config_use_account_manager);
	}

	public static boolean isUseASUSAccountManager(Context ctx) {
		return flag(ctx, R.bool.config_use_vendor_account_manager);
	}

	public static boolean usedOpenIdLogin(Context ctx) {
		return flag(ctx, R.bool.config_openid_login);
	}

	public static boolean showSGInput(Context ctx) {
		return flag(ctx, R.bool.config_show_sg_input);
	}

	public static boolean openMyBackupFolder(Context ctx) {
		return flag(ctx, R.bool.config_open_my_backup);
	}

	public static boolean openMyCollectionFolder(Context ctx) {
		return flag(ctx, R.bool.config_open_my_collection);
	}

	/**
	 * The account type that, together with the user id, names the account in the account manager.
	 */
	public static String getAccountType(Context ctx) {
		return ctx.getString(R.string.config_account_type);
	}

	public static String getBrand(Context ctx) {
		return ctx.getString(R.string.config_brand);
	}

	public static String getDomain(Context ctx) {
		return ctx.getString(R.string.config_domain);
	}

	public static String getAccountRegular(Context ctx) {
		return text(ctx, R.string.config_account_regular);
	}

	public static String getConfigServiceGateway(Context ctx) {
		return text(ctx, R.string.config_service_gateway);
	}

	public static String getOpenIDLink(Context ctx) {
		return text(ctx, R.string.config_openid_link);
	}

	public static String getSAMLButtonLink(Context ctx) {
		return text(ctx, R.string.config_saml_button_link);
	}

	public static String getShareLink(Context ctx) {
		return text(ctx, R.string.config_share_link);
	}

	/**
	 * Permission values are returned untrimmed, and an empty one stays an empty string rather than
	 * null.
	 */
	public static String getCanEditPermission(Context ctx) {
		return ctx.getString(R.string.config_permission_can_edit);
	}

	public static String getCanEditNotSharePermission(Context ctx) {
		return ctx.getString(R.string.config_permission_can_edit_not_share);
	}

	public static String getCanDownloadPermission(Context ctx) {
		return ctx.getString(R.string.config_permission_can_download);
	}

	public static String getUploadOnlyPermission(Context ctx) {
		return ctx.getString(R.string.config_permission_upload_only);
	}

	public static String getReadOnlyPermission(Context ctx) {
		return ctx.getString(R.string.config_permission_read_only);
	}
}
