package com.zallenor.asuswebstorage.view.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.helper.FolderCreateHelper;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A new user starts the app, goes through the intro to the login screen, signs in on the stand-in and
 * reaches the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static List<String> names(RecyclerView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_browse_item_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void newUserSignsInAndBrowsesMySyncFolder() throws Exception {
		String user = "login" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		GetMySyncFolderResponse sync = (GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg);
		new FolderCreateHelper(sync.getId(), "Holidays", null, false).process(cfg);

		BaseDrawerActivity main = AppRun.mainScreen(user);
		RecyclerView list = main.findViewById(R.id.rv_browse_list);
		AppRun.waitFor("the listing", () -> names(list).contains("Holidays"));
		assertEquals(1, list.getChildCount());
	}
}
