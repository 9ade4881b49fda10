/*
 * Checks that the device id is made once and kept. createOrGetUUID returns a 36-character id of
 * hex digits and dashes and stores it encrypted, with Build.BRAND as the key, in the preferences.
 * It then finds the same id again after the preferences are cleared. UploadRun.device runs first
 * to prepare the device.
 */
package com.zallenor.asuswebstorage.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.zallenor.asuswebstorage.UploadRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UuidUtilTest {

	@Test
	public void deviceIdKeptAcrossRuns() {
		Context app = RuntimeEnvironment.getApplication();
		UploadRun.device();

		String id = new UuidUtil(app).createOrGetUUID();
		assertTrue(id.matches("[0-9a-f-]{36}"));
		// the splash screen reads the id back from the preferences
		assertEquals(id, new EncryptUtility().decryptByAES(Build.BRAND, SharedPreferencesUtility.getDeviceId(app)));
		// a later run, even with the app's data cleared, finds it in Documents
		app.getSharedPreferences("aws", Context.MODE_PRIVATE).edit().clear().commit();
		// Clearing the "aws" preferences removes the stored copy, yet the same id comes back.
		assertEquals(id, new UuidUtil(app).createOrGetUUID());
	}
}
