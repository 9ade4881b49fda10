/*
 * Shows the screen where the user enters a one-time code sent to targetMail to finish binding this
 * device during login. newInstance packs the midway token, the address, the expiry timestamp and
 * the hint seconds into arguments, and onCreate unpacks them. onViewCreated turns the expiry into
 * a countdown. Confirm sends a DeviceBindingValidateRequest through ConfirmCaptchaTask, which
 * receives this fragment and can call successLogin. Resend stops the countdown and asks the
 * hosting LoginActivity to run the binding again. The fragment works only inside LoginActivity,
 * whose reference is held from onAttach until onDetach.
 */
package com.zallenor.asuswebstorage.view.common.login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zallenor.asuswebstorage.ASUSWebstorage
import com.zallenor.asuswebstorage.R
import com.zallenor.asuswebstorage.ansytask.BindDownloadServiceTask
import com.zallenor.asuswebstorage.utility.AWSUtility
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent

import net.obmevia.aws.api.entity.ApiCookies
import net.obmevia.aws.api.entity.DeviceBindingValidateRequest

class DeviceBindingAuthFragment : Fragment(R.layout.fragment_device_binding_auth) {
	private var targetMail: String? = null
	private var midToken: String? = null
	/**
	 * Holds an absolute time in epoch milliseconds, because onViewCreated subtracts the current
	 * time from it.
	 */
	private var expiryTime: Long? = null
	private var reInitHintSeconds = 0
	private lateinit var tvContent: TextView
	private lateinit var ivBtnBack: ImageButton
	private lateinit var tvTimeCounter: TextView
	private lateinit var edtCaptcha: EditText
	private lateinit var tvRemark: TextView
	private lateinit var btnResend: Button
	private lateinit var btnConfirm: Button
	/**
	 * Created in onViewCreated and cancelled in onDestroyView, so ticks stop once the view is
	 * gone.
	 */
	private lateinit var timeCounter: ExpiryTimer
	private var basedActivity: LoginActivity? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			targetMail = it.getString(TARGET)
			midToken = it.getString(MIDTOKEN)
			expiryTime = it.getLong(TIME)
			reInitHintSeconds = it.getInt(HINTSECONDS)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		ivBtnBack = view.findViewById(R.id.ivBtn_device_binding_auth_back)
		ivBtnBack.setOnClickListener {
			activity?.supportFragmentManager?.popBackStack()
		}

		tvContent = view.findViewById(R.id.tv_device_binding_auth_content)
		tvContent.text = getString(R.string.device_bind_auth_message, targetMail)

		tvTimeCounter = view.findViewById(R.id.tv_device_binding_auth_time_counter)

		// If the expiry is 300000 ms ahead, the countdown runs for 300000 ms and ticks every 1000
		// ms.
		val expiryDurationTime = expiryTime!! - System.currentTimeMillis()
		timeCounter = ExpiryTimer(this, expiryDurationTime, expiryDurationTime, 1000L)
		timeCounter.start()

		edtCaptcha = view.findViewById(R.id.edt_device_binding_auth_captcha)

		tvRemark = view.findViewById(R.id.tv_device_binding_auth_remark)
		// Integer division truncates, so 299500 ms shows as 4 minutes.
		tvRemark.text = getString(R.string.device_bind_verificate_message, expiryDurationTime / 60 / 1000)

		btnResend = view.findViewById(R.id.btn_device_binding_auth_resend)
		btnResend.setOnClickListener {
			// Stops the old countdown before another binding request is made.
			timeCounter.cancel()
			resendCaptcha()
		}

		btnConfirm = view.findViewById(R.id.btn_device_binding_auth_confirm)
		btnConfirm.setOnClickListener { confirmCaptcha() }

		// Panning keeps the layout size and shifts the window, so the code field stays visible
		// above the keyboard.
		basedActivity?.window?.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		timeCounter.cancel()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Throwing here guarantees that basedActivity is a LoginActivity for as long as the
		// fragment is attached.
		basedActivity = if (context is LoginActivity) {
			context
		} else {
			throw RuntimeException(context.toString() + " must implement ShareSettingActivity")
		}
	}

	override fun onDetach() {
		super.onDetach()
		basedActivity = null
	}

	private fun resendCaptcha() {
		println("沒收到驗證碼")
		basedActivity?.doBinding()
	}

	private fun confirmCaptcha() {
		val dialog = AlertDialogComponent.showProgressDialog(basedActivity, R.layout.dialog_progress, basedActivity?.getString(R.string.app_name), false, ProgressCancelListener)
		// The request combines the midway token from the arguments, the device ID from ApiCookies
		// and the trimmed code the user typed.
		ConfirmCaptchaTask(this, dialog, basedActivity, basedActivity?._apicfg).execute(DeviceBindingValidateRequest().apply {
			midwayToken = midToken
			deviceId = ApiCookies.deviceId
			oneTimeTicket = edtCaptcha.text.toString().trim()
		})
	}

	/**
	 * For an SSO login, this stores a success flag in the "aws" preferences and resets the
	 * activity's SSO flag. It then registers the photo upload receiver and the offline service,
	 * starts the download binding task, moves to the next page and closes the login activity.
	 */
	internal fun successLogin() {
		if (basedActivity?.isSSOLogin!!) {
			SharedPreferencesUtility(context, "aws").setBooleanValue("sso_login_seccess", true)
			basedActivity?.isSSOLogin = false
		}
		ASUSWebstorage.setPhotoAutoUploadReceiver()
		ASUSWebstorage.setBindOfflineServiceTask()
		BindDownloadServiceTask(basedActivity, false).execute()
		AWSUtility.goNextPage(basedActivity)
		basedActivity?.finish()
	}

	companion object {
		private const val TARGET = "name"
		private const val MIDTOKEN = "midwayToken"
		private const val TIME = "ExpiryTime"
		private const val HINTSECONDS = "HintSeconds"

		@JvmStatic
		fun newInstance(midwayToken: String, mail: String, time: Long, seconds: Int): DeviceBindingAuthFragment {
			val fragment = DeviceBindingAuthFragment()
			val bundle = Bundle().apply {
				putString(MIDTOKEN, midwayToken)
				putString(TARGET, mail)
				putLong(TIME, time)
				putInt(HINTSECONDS, seconds)
			}
			fragment.arguments = bundle
			return fragment
		}
	}
}
