/*
 * Asks the portal to resend an activation mail through ResendRegistrationEmailHelper and turns its
 * status into OK or Fail. The request runs on a one-off executor while the calling thread blocks
 * until it ends.
 */
package com.zallenor.asuswebstorage.handler;

import android.content.Context;

import com.zallenor.asuswebstorage.utility.ConfigUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.helper.ResendRegistrationEmailHelper;
import net.obmevia.utility.MD5;

/**
 * Registration steps called from the login screen: sends the activation mail of an account that
 * is not activated yet again.
 */
public class RegisterHandler {

    /**
     * OK when the portal sent the mail; Fail when it refused or gave no reply.
     */
    public enum Status {
        OK, Fail
    }

    /**
     * Asks the portal to send the activation mail of this account again. The password is hashed
     * as the login hashes it. The call runs on a worker thread; this method waits for its answer.
     */
    public static Status doResendRegistrationEmail(Context ctx, String email, String password) {
        final ApiConfig config = new ApiConfig();
        // Only the SSL-bypass flag is set on this fresh config, and no user or gateway is taken
        // from a stored login.
        config.isPrivate = ConfigUtility.bypassSSL(ctx);
        // The password is trimmed and lower-cased before hashing, so "Secret " and "secret" give
        // the same MD5. A null password throws here, before the try block.
        final ResendRegistrationEmailHelper helper = new ResendRegistrationEmailHelper(email,
                MD5.encode(password.trim().toLowerCase()));
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get waits with no timeout. A helper exception, an interruption or a null response
            // (NullPointerException on getStatus) all end in the catch as Fail.
            ApiResponse response = worker.submit(() -> helper.process(config)).get();
            // Status 0 is the only success; every other portal status is Fail.
            return response.getStatus() == 0 ? Status.OK : Status.Fail;
        } catch (Exception e) {
            return Status.Fail;
        } finally {
            // A new executor is made per call, and shutdown lets its single thread end once its
            // one task is done.
            worker.shutdown();
        }
    }
}
