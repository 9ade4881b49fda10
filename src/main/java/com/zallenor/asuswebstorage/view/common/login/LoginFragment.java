/*
 * Wires the form's fields and links to LoginActivity once the view exists. ConfigUtility's build
 * settings decide whether the gateway field, registration and OpenID link appear. A gateway
 * remembered in the login_input preferences is filled in and its checkbox ticked.
 */
package com.zallenor.asuswebstorage.view.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.view.common.ForgetPasswordActivity;

/**
 * The login form of LoginActivity: account, password and, when the build lets the user type it,
 * the service gateway (remembered on request). Its links lead to registration, the forgotten
 * password, single sign-on, the choice of sign-in (RelayLoginActivity) and, when the build uses
 * it, OpenID. Registration is hidden in project mode.
 */
public class LoginFragment extends Fragment {

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public LoginFragment() {
        super(R.layout.fragment_login);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException unless the host is LoginActivity; every link and button calls
        // into it.
        final LoginActivity activity = (LoginActivity) requireActivity();
        final EditText edtAccount = view.findViewById(R.id.edt_login_account);
        final EditText edtPassword = view.findViewById(R.id.edt_login_password);
        final EditText edtServiceGateway = view.findViewById(R.id.edt_login_service_gateway);
        final CheckBox cbServiceGatewayMemory = view.findViewById(R.id.cb_login_service_gateway_memory);

        // The field shows only when the build allows typing a gateway and none is configured; a
        // configured gateway always hides it.
        final boolean showServiceGateway = ConfigUtility.showSGInput(activity) && ConfigUtility.getConfigServiceGateway(activity) == null;
        view.findViewById(R.id.ll_login_service_gateway).setVisibility(showServiceGateway ? View.VISIBLE : View.GONE);
        // Read even when the field is hidden; the login button then ignores both the text and the
        // checkbox.
        String rememberedUrl = activity.getSharedPreferences("login_input", Context.MODE_PRIVATE).getString("uservice_url", null);
        if (rememberedUrl != null) {
            edtServiceGateway.setText(rememberedUrl);
            cbServiceGatewayMemory.setChecked(true);
        }

        // The text is read at click time. A hidden field sends an empty gateway and false for
        // remembering.
        view.findViewById(R.id.btn_login).setOnClickListener(v -> activity.loginFunction(edtAccount.getText().toString(),
                edtPassword.getText().toString(), showServiceGateway ? edtServiceGateway.getText().toString() : "",
                showServiceGateway && cbServiceGatewayMemory.isChecked()));

        // Where the user types the service gateway, the recovery page is on that host, which
        // ForgetPasswordActivity asks for; otherwise the fixed recovery page opens.
        view.findViewById(R.id.tv_login_forget_password).setOnClickListener(v -> {
            if (showServiceGateway) {
                startActivity(new Intent(activity, ForgetPasswordActivity.class));
            } else {
                activity.forgetPwdClick();
            }
        });
        View register = view.findViewById(R.id.tv_login_register);
        // The listener below is set either way; a view that is GONE can't be clicked.
        register.setVisibility(ConfigUtility.isProjectMode(activity) ? View.GONE : View.VISIBLE);
        register.setOnClickListener(v -> activity.goRegister());
        view.findViewById(R.id.tv_login_sso).setOnClickListener(v -> activity.SSOLoginFunction());
        // Opens RelayLoginActivity directly rather than through LoginActivity.
        view.findViewById(R.id.tv_login_relay).setOnClickListener(v -> startActivity(new Intent(activity, RelayLoginActivity.class)));
        View openId = view.findViewById(R.id.tv_login_openid);
        openId.setVisibility(ConfigUtility.usedOpenIdLogin(activity) ? View.VISIBLE : View.GONE);
        openId.setOnClickListener(v -> activity.openIDLoginFunction());
    }
}
