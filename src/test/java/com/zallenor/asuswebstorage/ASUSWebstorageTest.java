/*
 * The test makes no calls of its own: it reads the alarm that the application scheduled when
 * Robolectric created it, then checks the receiver and the flags.
 */
package com.zallenor.asuswebstorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.zallenor.asuswebstorage.broadcast.MessageAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the application sets up when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ASUSWebstorageTest {

	/** Android 12 and later refuse a PendingIntent that says neither immutable nor mutable (Robolectric lets it pass). */
	@Test
	public void messageAlarmIsSetWithAnImmutableIntent() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// getNextScheduledAlarm is null when nothing was scheduled, and the test then fails on a
		// NullPointerException.
		PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
		assertEquals(MessageAlarmReceiver.class.getName(), shadowOf(operation).getSavedIntent().getComponent().getClassName());
		// Masking isolates the one flag, so FLAG_IMMUTABLE combined with FLAG_UPDATE_CURRENT still
		// passes.
		assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(operation).getFlags() & PendingIntent.FLAG_IMMUTABLE);
	}
}
