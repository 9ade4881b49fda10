/*
 * Checks the message alarm end to end. The test seeds the message centre with three messages for
 * the user and one for another user, then marks one as read. It opens the main screen so the
 * application schedules its alarms, fires the alarm aimed at MessageAlarmReceiver, and waits for
 * the badge broadcast. The expected count of 2 is the user's three messages less the one marked
 * read.
 */
package com.zallenor.asuswebstorage.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.view.common.SplashActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.MessageHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.HashMap;
import java.util.List;

/**
 * The repeating message alarm that the application sets: its broadcast counts the signed-in user's
 * unread messages in the message centre and puts the count on the launcher badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAlarmReceiverTest {
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/** Two unread messages of the user count; a read one and another user's do not. */
	@Test
	@SuppressWarnings("unchecked")
	public void messageAlarmPutsTheUnreadCountOnTheBadge() throws Exception {
		// The nanoTime suffix gives each run its own user, so messages left by earlier runs cannot
		// add to the count.
		String user = "badge" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		// The message helper works on the config's chameleonDB, which is set here from
		// getInfoRelay before the schema is created.
		cfg.chameleonDB = cfg.getInfoRelay();
		MessageHelper messages = new MessageHelper(cfg.chameleonDB, cfg.isPrivate);
		messages.createEntrySchema(cfg);
		for (String title : new String[] { "Bob shared Rome", "Ann shared Paris", "Read already" }) {
			messages.add(cfg, user, "share", "false", title, "1", "false", "0", "1");
		}
		messages.add(cfg, "other" + user, "share", "false", "Not mine", "1", "false", "0", "1");
		// The store assigns sequence numbers, so the test finds the message to mark as read by its
		// title in the listing and updates it by its seq.
		for (HashMap entry : (List<HashMap>) messages.queryList(cfg).get("entries")) {
			if (entry.get("title").equals("Read already")) {
				messages.update(cfg, user, null, "true", String.valueOf(entry.get("seq")));
			}
		}
		AppRun.mainScreen(user);

		Context app = RuntimeEnvironment.getApplication();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Only the alarm whose saved intent targets MessageAlarmReceiver is fired; other
			// scheduled alarms are left alone.
			if (new ComponentName(app, MessageAlarmReceiver.class).equals(shadowOf(alarm.operation).getSavedIntent().getComponent())) {
				alarm.operation.send();
			}
		}
		Intent[] badge = new Intent[1];
		AppRun.waitFor("the badge", () -> {
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				// The last badge intent in the broadcast list wins, so a later update replaces an
				// earlier one.
				badge[0] = "android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()) ? sent : badge[0];
			}
			return badge[0] != null;
		});
		// A default of -1 makes a missing extra fail the check instead of passing as zero.
		assertEquals(2, badge[0].getIntExtra("badge_count", -1));
		assertEquals(app.getPackageName(), badge[0].getStringExtra("badge_count_package_name"));
		assertEquals(SplashActivity.class.getName(), badge[0].getStringExtra("badge_count_class_name"));
	}
}
