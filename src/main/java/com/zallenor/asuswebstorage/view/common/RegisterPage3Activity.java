/*
 * Last sign-up step: shows the email carried over from the previous page and lets the user opt
 * into two newsletter check boxes. On the register button it hands every collected value, with
 * both box states, to a NewRegisterTask that performs the registration.
 */
package com.zallenor.asuswebstorage.view.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.NewRegisterTask;

public class RegisterPage3Activity extends AppCompatActivity implements View.OnClickListener {
    private CheckBox asuscloudEdmCheckBox;
    private CheckBox asusEdmCheckBox;
    private Button registerBtn;

    private TextView email_text;

    /**
     * Replaced with a new task on each click of the register button.
     */
    NewRegisterTask newRegisterTask;

    String userCountryCode = null;

    String userBirthday = null;

    String userName = null;

    String password = null;

    /**
     * Read from the check boxes only when register runs, not tracked as they change.
     */
    boolean selectedAsusCloudEdm = false;

    boolean selectedAsusEdm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userCountryCode = intent.getStringExtra("userCountryCode");
        userBirthday = intent.getStringExtra("userBirthday");
        userName = intent.getStringExtra("userName");
        password = intent.getStringExtra("password");
        initUI();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == registerBtn.getId()) {
            register();
        }
    }

    private void initUI() {
        setContentView(R.layout.activity_new_register_page3);
        email_text = findViewById(R.id.tv_email_address);
        asuscloudEdmCheckBox = findViewById(R.id.checkbox_asuscloud_edm);
        asusEdmCheckBox = findViewById(R.id.checkbox_asus_edm);
        registerBtn = findViewById(R.id.btn_register);

        // userName is the email-style name validated on the previous page, shown here for
        // confirmation.
        email_text.setText(userName);
        registerBtn.setOnClickListener(this);
    }

    private void register() {
        selectedAsusCloudEdm = asuscloudEdmCheckBox.isChecked();
        selectedAsusEdm = asusEdmCheckBox.isChecked();

        newRegisterTask = new NewRegisterTask(this, userName, password, userCountryCode, userBirthday, selectedAsusCloudEdm, selectedAsusEdm);
        // Each click builds and runs its own task with the box states read at that moment.
        newRegisterTask.execute(null, (Void[]) null);
    }

}
