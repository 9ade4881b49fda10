/*
 * Runs on CountDownTimer's callbacks and writes only to the counter of the fragment's current
 * view.
 */
package com.zallenor.asuswebstorage.view.common.login

import android.os.CountDownTimer
import android.widget.TextView

import com.zallenor.asuswebstorage.R

import java.util.Locale

/**
 * Counts down the life of the one-time code on the device-binding page and shows the time left
 * (mm:ss) in the page's counter. The timer runs for millisInFuture; expiryDurationTime is the time
 * the code had left when the timer started.
 */
class ExpiryTimer(
		private val fragment: DeviceBindingAuthFragment,
		private val millisInFuture: Long,
		private val expiryDurationTime: Long,
		countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

	override fun onTick(millisUntilFinished: Long) {
		// The elapsed time is millisInFuture minus millisUntilFinished. For example, one minute
		// into a 300000 ms timer started with 290000 ms left, the counter shows 230000 ms, which
		// is 03:50.
		show(expiryDurationTime - (millisInFuture - millisUntilFinished))
	}

	override fun onFinish() {
		show(0L)
	}

	private fun show(millis: Long) {
		// Once the fragment's view is gone, the tick does nothing.
		val counter = fragment.view?.findViewById<TextView>(R.id.tv_device_binding_auth_time_counter) ?: return
		// A negative time left shows as 00:00.
		val seconds = Math.max(0L, millis) / 1000L
		counter.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
	}
}
