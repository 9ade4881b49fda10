/*
 * Runs the binding check and the second sign-in off the main thread and returns one status, which
 * onPostExecute turns into either fragment.successLogin or a message. A missing config or request
 * ends at FAIL_STATUS without a network call.
 */
package com.zallenor.asuswebstorage.view.common.login

import android.app.Dialog
import android.os.AsyncTask

import com.zallenor.asuswebstorage.R
import com.zallenor.asuswebstorage.handler.LoginHandler
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent

import net.obmevia.aws.api.ApiConfig
import net.obmevia.aws.api.entity.DeviceBindingValidateRequest
import net.obmevia.aws.api.exception.APIException
import net.obmevia.aws.api.helper.BaseHelper
import net.obmevia.aws.api.helper.DeviceBindingValidateHelper

/**
 * Sends the one-time code that the user typed on the device-binding page. Once the device is
 * bound, it signs the account in again with the binding's midway token as validate id, keeps the
 * signed-in config and lets the page finish the login. Otherwise it shows why the code was not
 * taken. The progress dialog is dismissed at the end.
 */
class ConfirmCaptchaTask(
		private val fragment: DeviceBindingAuthFragment,
		private val dialog: Dialog?,
		private val activity: LoginActivity?,
		private val apiConfig: ApiConfig?
) : AsyncTask<DeviceBindingValidateRequest, Void, Int>() {
	/**
	 * Null when activity is null, and passed to requestToken as it is.
	 */
	private val context = activity?.applicationContext

	/**
	 * Returns the status of the check, then of the sign-in (0 when signed in), or
	 * BaseHelper.FAIL_STATUS when no reply came.
	 */
	override fun doInBackground(vararg params: DeviceBindingValidateRequest?): Int {
		val config = apiConfig ?: return BaseHelper.FAIL_STATUS
		val request = params[0] ?: return BaseHelper.FAIL_STATUS
		return try {
			val validated = DeviceBindingValidateHelper(request).process(config)
			// A nonzero status ends here, so the sign-in runs only after the code is accepted.
			if (validated.status != 0) {
				return validated.status
			}
			// The sign-in's status becomes the result, so a failed sign-in also shows the
			// verification error.
			LoginHandler.requestToken(context, config, null, request.midwayToken).status
		} catch (e: APIException) {
			e.status
		}
	}

	override fun onPostExecute(status: Int?) {
		dialog?.dismiss()
		if (status == 0) {
			fragment.successLogin()
		} else if (activity != null) {
			// FAIL_STATUS shows the server message; any other nonzero status, from either step,
			// shows the verification error.
			AlertDialogComponent.showMessage(activity, "", activity.getString(
					if (status == BaseHelper.FAIL_STATUS) R.string.dialog_na_server_fail else R.string.device_bind_verificate_error))
		}
	}
}
