/*
 * One shared instance, so every progress dialog can pass the same do-nothing listener.
 */
package com.zallenor.asuswebstorage.view.common.login

import android.content.DialogInterface

/**
 * Cancel listener of the progress dialogs shown while signing in. Those dialogs are not
 * cancelable, so a cancel does nothing.
 */
object ProgressCancelListener : DialogInterface.OnCancelListener {
	override fun onCancel(dialog: DialogInterface?) {
	}
}
