/*
 * Opens the console from the drawer for an account whose licence expiry and capacity are set on
 * the cloud account before sign-in, and reads the single row the console's adapter builds. It then
 * changes the stored configuration's expiry, saves it, and reopens the page to check the no-expiry
 * text. Finally it closes the page with the toolbar's back arrow.
 */
package com.zallenor.asuswebstorage.view.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.Cloud;
import standin.cloud.StandIn;

/**
 * The console page, opened from the main screen's drawer: the account with its licence expiry and
 * licensed capacity.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    /**
     * Builds row 0 straight from the adapter with no view to reuse, so its texts can be read
     * without the list laying it out.
     */
    private static String row(ConsoleActivity console, int id) {
        ListView list = console.findViewById(R.id.listView_panel);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void consoleShowsTheAccountItsLicenceExpiryAndCapacity() {
        String user = "console" + System.nanoTime() + "@example.com";
        StandIn.addAccount(user, "secret");
        // The account is changed in place after it is added, before sign-in reads it.
        Cloud.Account account = StandIn.get().cloud.find(user);
        account.expire = "2030-06-30";
        // 20480 MB is shown as 20 GB, since 20480 / 1024 = 20.
        account.capacityMB = 20480;
        BaseDrawerActivity main = AppRun.mainScreen(user);

        AppRun.drawer(main, R.id.main_drawer_console);
        ConsoleActivity console = AppRun.follow(ConsoleActivity.class);
        // Exactly one row is expected, for the signed-in account.
        assertEquals(1, ((ListView) console.findViewById(R.id.listView_panel)).getAdapter().getCount());
        assertEquals(user, row(console, R.id.console_item_account));
        assertEquals(console.getString(R.string.console_expire_time, "2030-06-30"), row(console, R.id.console_item_expire));
        assertEquals(console.getString(R.string.console_licensed_capacity, "20 GB"), row(console, R.id.console_item_capacity));

        // a licence that runs more than 50 years past 2015 is shown as having no expiry
        ApiConfig stored = ASUSWebstorage.getApiCfg("0");
        stored.expireDate = "2099-12-31";
        // Saving the config lets the reopened page read the new expiry.
        AwsConfigHelper.saveConfig(console, stored);
        AppRun.drawer(main, R.id.main_drawer_console);
        console = AppRun.follow(ConsoleActivity.class);
        assertEquals(console.getString(R.string.console_expire_time, console.getString(R.string.console_no_expire_time)),
                row(console, R.id.console_item_expire));

        // the toolbar's back arrow closes the page
        Toolbar toolbar = console.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, and the navigation arrow is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(console.isFinishing());
    }
}
