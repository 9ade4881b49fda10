/*
 * Activity with no layout that only reads its launching intent's data and discards it.
 */
package com.zallenor.asuswebstorage.view.capture;

import android.app.Activity;
import android.os.Bundle;

public class PasswordExpiredActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent().getData();
	}
}
