/*
 * Exercises the SQLite helpers for accounts, per-area API configs, per-account settings and the
 * single local-setting row. Each test saves through one helper call and reads back through
 * another, using the application context under the AppRun.NewProcess rule. The checks cover which
 * account is current, how rows are replaced for the same key, and which fields each update writes.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.sqlite.entity.LocalSetting;

import net.obmevia.aws.api.ApiConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountAndSettingsTest {
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void accountSavedAndFoundAgain() {
		AwsAccountHelper.saveAccount(app, "u1@example.com", "hash1", "secret");
		AwsAccountHelper.saveAccount(app, "u2@example.com", "hash2", "pw2");

		AwsAccount u1 = AwsAccountHelper.getAccount(app, "u1@example.com");
		assertEquals("hash1", u1.hashPwd);
		// The stored encrypted password must not contain the plain text, while the hash is kept
		// exactly as given.
		assertFalse(u1.encryptPwd.contains("secret"));
		// the account in use is the one saved last; saving one again makes it so
		assertEquals("u2@example.com", AwsAccountHelper.getWebstorageAccount(app).userId);
		u1.hasShowCameraUploadGuide = "Y";
		// Saving the changed object again both stores the new guide flag and makes this account
		// current.
		AwsAccountHelper.saveAccount(app, u1);
		AwsAccount now = AwsAccountHelper.getWebstorageAccount(app);
		assertEquals("u1@example.com", now.userId);
		assertEquals("Y", now.hasShowCameraUploadGuide);

		AwsAccountHelper.removeAccount(app);
		// removeAccount takes no user id; afterwards there is no current account.
		assertNull(AwsAccountHelper.getWebstorageAccount(app));
	}

	@Test
	public void areaConfigSavedWithRelaysAndTokenReadBack() {
		ApiConfig cfg = config("0", "token-1");
		// Two info relays joined by "@@". nextInfoRelay moves to the second one, and that position
		// is saved: the read back has 2 relays with the second current.
		cfg.setInfoRelay("ir1.test:8443@@ir2.test:8443");
		cfg.nextInfoRelay();
		cfg.setWebRelay("wr1.test:8443");
		cfg.ServiceGateway = "sg.test:8443";
		cfg.packageDisplay = "Free";
		cfg.capacity = "5120";
		AwsConfigHelper.saveConfig(app, cfg);
		// A second row for the same user in area "2"; it must not overwrite the area "0" row.
		AwsConfigHelper.saveConfig(app, config("2", "token-area2"));
		// a new token for the same user and area replaces the old row
		cfg.setToken("token-2");
		AwsConfigHelper.saveConfig(app, cfg);

		// The two-argument getConfig returns the area "0" row, as its token shows.
		ApiConfig back = AwsConfigHelper.getConfig("u1", "");
		assertEquals("token-2", back.getToken());
		assertEquals(2, back.getInfoRelaysSize());
		assertEquals("ir2.test:8443", back.getInfoRelay());
		assertEquals("wr1.test:8443", back.getWebRelay());
		assertEquals("sg.test:8443", back.ServiceGateway);
		assertEquals("Free", back.packageDisplay);
		assertEquals("5120", back.capacity);
		assertEquals("token-area2", AwsConfigHelper.getConfig("u1", "2", "").getToken());
		assertEquals("token-2", AwsConfigHelper.getConfig(app).getToken());
		// A user with no saved rows gets null rather than an empty config.
		assertNull(AwsConfigHelper.getConfig("u2", "0", ""));
	}

	private static ApiConfig config(String area, String token) {
		ApiConfig cfg = new ApiConfig();
		cfg.userid = "u1";
		cfg.areaid = area;
		cfg.setToken(token);
		cfg.setInfoRelay("ir.test");
		cfg.setWebRelay("wr.test");
		return cfg;
	}

	@Test
	public void accountSettingsKeepQuickUploadAndAutoUploadFolders() {
		// For a new row, saveSetting returns a positive value.
		assertTrue(AccSettingHelper.saveSetting(app, new AccSetting("u1")) > 0);
		AccSetting s = new AccSetting("u1");
		s.quickUploadFolder = 77;
		s.quickUploadFolderName = "Notes";
		// Both partial updates write from one object; the read back holds the quick-upload fields
		// and the photo fields together.
		AccSettingHelper.updateQuickUploadSetting(app, s);
		s.autoUploadPhoto = 1;
		s.photoUploadFolder = 88;
		AccSettingHelper.updateMediaAutoUpload(app, s);

		AccSetting back = AccSettingHelper.getSetting(app, "u1");
		assertEquals(77, back.quickUploadFolder);
		assertEquals("Notes", back.quickUploadFolderName);
		assertEquals(1, back.autoUploadPhoto);
		assertEquals(88, back.photoUploadFolder);
		// 60 is the autoUploadTimeMinute that the new AccSetting row started with; neither update
		// changed it.
		assertEquals(60, back.autoUploadTimeMinute);

		// saving an existing row writes every field, as the splash screen does to stop auto upload
		back.autoUploadPhoto = 0;
		back.photoUploadFolder = -999;
		AccSettingHelper.saveSetting(app, back);
		assertEquals(0, AccSettingHelper.getSetting(app, "u1").autoUploadPhoto);
		// The negative folder value is stored and read back as it is.
		assertEquals(-999, AccSettingHelper.getSetting(app, "u1").photoUploadFolder);

		AccSettingHelper.deleteSetting(app, "u1");
		// After deleteSetting, reading the user's row gives null.
		assertNull(AccSettingHelper.getSetting(app, "u1"));
	}

	@Test
	public void localSettingKeepsTypedServiceGateway() {
		LocalSetting ls = new LocalSetting();
		ls.userDefineServiceGateway = "sg.test:8443";
		// The same object is saved twice; the second save adds showmycollection, and the gateway
		// set before it is still read back.
		LocalSettingHelper.saveSetting(app, ls);
		// the table keeps one row: a second save replaces the first
		ls.showmycollection = 1;
		LocalSettingHelper.saveSetting(app, ls);
		LocalSetting back = LocalSettingHelper.getSetting(app);
		assertEquals("sg.test:8443", back.userDefineServiceGateway);
		assertEquals(1, back.showmycollection);
	}
}
