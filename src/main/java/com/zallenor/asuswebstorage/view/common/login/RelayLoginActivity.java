/*
 * Lets the user choose between member (SSO) login and non-member login through two View-taking
 * handlers of the kind layouts call on click. The Back key leaves for the intro page without
 * calling super.
 */
package com.zallenor.asuswebstorage.view.common.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.GoPageUtil;

public class RelayLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relay_login);
    }

    public void goMemberLoginPage(View v){
        GoPageUtil.goSSOLoginPage(this);
    }

    public void goNonMemberLoginPage(View v){
        GoPageUtil.goLoginPage(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                GoPageUtil.goIntroPage(this);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
