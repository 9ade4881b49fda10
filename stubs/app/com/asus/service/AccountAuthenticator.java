/*
 * Stand-in for the vendor's account service (another app's sign-in service, which cannot be had
 * here). It offers only what this app calls: decrypting a password stored by that service, a token
 * manager that reports the service as unavailable, and the logout interface. The decryption is
 * real AES.
 */
package com.asus.service;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountAuthenticator {

	/**
	 * Passwords the service keeps in the account manager: Base64 of a 16-byte IV followed by
	 * AES/CBC/PKCS5Padding ciphertext, under a key derived from the service's account type.
	 */
	public static class AESEncryptor {
		private static final String ACCOUNT_TYPE = "com.asus.account.asusservice";

		public static class DecryptInfo {
			public boolean isDecryptOk;
			public String decryptText;
			/**
			 * The text that was given.
			 */
			public String encryptText;
		}

		public AESEncryptor(Context context) {
		}

		/**
		 * isDecryptOk is false, and decryptText null, when text is not such a password.
		 */
		public DecryptInfo decryption(String text) {
			DecryptInfo info = new DecryptInfo();
			info.encryptText = text;
			try {
				byte[] data = Base64.decode(text, Base64.DEFAULT);
				byte[] key = MessageDigest.getInstance("MD5").digest(ACCOUNT_TYPE.getBytes(StandardCharsets.UTF_8));
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
				info.decryptText = new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
				info.isDecryptOk = true;
			} catch (Exception e) {
				info.isDecryptOk = false;
			}
			return info;
		}
	}

	public interface ASUSAccountInterface {
		void logout();
	}

	/**
	 * Asks the service for a token of a signed-in account. The service is not installed here, so
	 * every request ends in onError.
	 */
	public static class AWSTokenManager {
		private static final int ERROR_SERVICE_UNAVAILABLE = 1;

		public interface OnAuthCBListener {
			void onGetTokenSuccess(String userid, String token, String infoRelay, String webRelay,
					String searchServer, String packageDisplay, String capacity, String expireDate,
					String serviceGateway, String myFolderID, String navigat, String startOnUrl,
					String enableOmniApp, String spsUrl, String enableSps, String enableCreatePublicShare,
					String shareGroup, String usedquota, String isAdministrator, String rawData);

			void onError(int eventCode);

			void onReceiveIntent(Intent intent);
		}

		private OnAuthCBListener listener;

		public AWSTokenManager(Activity activity) {
		}

		public void setOnCallBackListener(OnAuthCBListener listener) {
			this.listener = listener;
		}

		public void getToken(Account account) {
			if (listener != null) {
				listener.onError(ERROR_SERVICE_UNAVAILABLE);
			}
		}
	}
}
