/*
 * Turns an SSO URI into a signed-in session. act checks the URI and builds an ApiConfig from its
 * user id, the gateway stored in the login_input preferences and the SSL setting. An AsyncTask
 * then fetches the token and saves the login in the background. On the main thread it either
 * starts the session, hands over to LoginActivity for device binding, or shows a failure dialog
 * that returns to login. The activity is held for the whole request and used after it ends.
 */
package com.zallenor.asuswebstorage.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;
import com.zallenor.asuswebstorage.view.common.login.SSOActivity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.FetchTokenHelper;

/**
 * Finishes a single sign-on: the token that the SAML acs page shows is a URI whose last two path
 * segments are the user id and a ticket (aws://ssosignon/USERID/TICKET). The ticket is exchanged
 * for a token (/navigate/fetchtoken/) on the gateway that SSOActivity remembered, and the
 * signed-in account opens the next page. When the device must be bound first, the login screen
 * takes over with the SSOLogin bundle.
 */
public class SSOSignOnHandler2 {
    /**
     * Token-fetch status meaning the device must be bound before sign-in can finish.
     */
    private static final int STATUS_DEVICE_BINDING = 520;

    private final Activity activity;

    public SSOSignOnHandler2(Activity activity) {
        this.activity = activity;
    }

    public void act(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            showFail(activity.getString(R.string.fail_msg));
            return;
        }
        final ApiConfig config = new ApiConfig();
        // Counting from the end ignores any leading segments. For example, the path /u123/t456
        // gives userid u123 and ticket t456.
        config.userid = segments.get(segments.size() - 2);
        // If SSOActivity never stored a gateway, this is the empty string.
        config.ServiceGateway = activity.getSharedPreferences("login_input", Context.MODE_PRIVATE)
                .getString(SSOActivity.SG_SSO_URL, "");
        config.isPrivate = ConfigUtility.bypassSSL(activity);
        // FetchTokenHelper takes a list of tickets; this list holds the single ticket from the
        // URI.
        final ArrayList<String> tickets = new ArrayList<>(Collections.singletonList(segments.get(segments.size() - 1)));

        new AsyncTask<Void, Void, RequestTokenResponse>() {
            @Override
            protected RequestTokenResponse doInBackground(Void... params) {
                try {
                    // Runs off the main thread, so the network call and the saving of the login
                    // below do not block the UI.
                    RequestTokenResponse response = (RequestTokenResponse) new FetchTokenHelper(config.userid, tickets).process(config);
                    // The config is filled and the login saved only on status 0, and this happens
                    // before onPostExecute starts the session.
                    if (response.getStatus() == 0) {
                        LoginHandler.genApiConfig(response, config);
                        LoginHandler.saveLogin(activity, config);
                    }
                    return response;
                } catch (APIException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(RequestTokenResponse response) {
                if (response != null && response.getStatus() == 0) {
                    // Records in the aws preferences, under this exact key, that the current login
                    // came through SSO.
                    new SharedPreferencesUtility(activity, "aws").setBooleanValue("sso_login_seccess", true);
                    LoginHandler.startSession(activity);
                } else if (response != null && response.getStatus() == STATUS_DEVICE_BINDING) {
                    // LoginActivity continues the binding from the SSOLogin extra. It needs the
                    // user, the midway token, the ticket delivery method and the gateway.
                    Bundle bundle = new Bundle();
                    bundle.putString("name", config.userid);
                    bundle.putString("midToken", response.getMidwayToken());
                    bundle.putString("deliveryMethod", response.getTicketDeliveryMethod());
                    bundle.putString("SSOUrl", config.ServiceGateway);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("SSOLogin", bundle);
                    activity.startActivity(intent);
                    // The activity is finished, so it leaves the back stack once the login screen
                    // takes over.
                    activity.finish();
                } else {
                    // A null response means the request itself failed. Any other non-zero status
                    // gets its own message from getProcessStatus.
                    showFail(response == null ? activity.getString(R.string.dialog_na_server_fail)
                            : ASUSWebstorage.getProcessStatus(activity, response.getStatus(), ""));
                }
            }
        }.execute();
    }

    /**
     * The sign-on gave no token: shows the message and goes back to the login page.
     */
    private void showFail(String message) {
        // Whichever dialog button is pressed, the callback goes back to the login page.
        AlertDialogComponent.showMessage(activity, null, message, (dialog, which) -> {
            GoPageUtil.goLoginPage(activity);
        });
    }
}
