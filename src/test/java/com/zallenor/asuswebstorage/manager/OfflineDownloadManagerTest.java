/*
 * Checks keeping a file offline. A 150,000-byte file is put in the user's sync folder, the entry
 * menu's offline item is chosen on the main screen, and the test waits for a byte-identical copy
 * under the app's offline folder for that user.
 */
package com.zallenor.asuswebstorage.manager;

import static org.junit.Assert.assertArrayEquals;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.services.DownloadHost;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** A file kept offline from the main screen's entry menu: its copy in the account's offline folder on the device. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadManagerTest {

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Test
	public void fileKeptOfflineIsCopiedIntoTheOfflineFolder() throws Exception {
		DownloadHost.device();
		String user = "offline" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		byte[] data = new byte[150_000];
		// A fixed seed gives the same bytes on every run, so a failure can be reproduced.
		new Random(3).nextBytes(data);
		RelayFilesTest.put(cfg, RelayFilesTest.mySyncFolder(cfg), "manual.pdf", data);

		BaseDrawerActivity main = AppRun.mainScreen(user);
		AppRun.entryMenu(main, "manual.pdf", R.id.browse_entry_offline);
		// The copy is expected under the app's files directory, in one folder per user, with the
		// server's file name.
		File copy = new File(main.getFilesDir(), "offline/" + user + "/manual.pdf");
		AppRun.waitFor("the offline copy", copy::exists);
		// Comparing every byte, not only the copy's existence, catches a copy that stopped
		// partway.
		assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
	}
}
