package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zallenor.asuswebstorage.R;

import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.SendShareEmailHelper;

/**
 * Sends the mails of a new share through the mail relay: the member it was shared with gets the
 * receiver's template, then the signed-in user gets the sender's ("you shared") template; both
 * carry the entry's name and its share link. A toast tells when they could not be sent.
 */
public class SendShareEmailTask extends AsyncTask<Object, Void, Boolean> {
    private final Context context;
    private final ApiConfig apiConfig;
    private final String receiveId;
    private final String receiverMailTemplate;
    private final String senderMailTemplate;
    private final String entryName;
    private final String shareUrl;

    /**
     * @param receiveId the user id or e-mail address of the member
     */
    public SendShareEmailTask(Context context, ApiConfig apiConfig, String receiveId, String receiverMailTemplate,
            String senderMailTemplate, String entryName, String shareUrl) {
        this.context = context.getApplicationContext();
        this.apiConfig = apiConfig;
        this.receiveId = receiveId;
        this.receiverMailTemplate = receiverMailTemplate;
        this.senderMailTemplate = senderMailTemplate;
        this.entryName = entryName;
        this.shareUrl = shareUrl;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        ArrayList<String> sender = new ArrayList<>();
        sender.add(apiConfig.userid);
        ArrayList<String> receiver = new ArrayList<>();
        receiver.add(receiveId);
        try {
            if (new SendShareEmailHelper(receiverMailTemplate, entryName, shareUrl, sender, receiver)
                    .process(apiConfig).getStatus() != 0) {
                return false;
            }
            return new SendShareEmailHelper(senderMailTemplate, entryName, shareUrl, sender, sender)
                    .process(apiConfig).getStatus() == 0;
        } catch (APIException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        if (!sent) {
            Toast.makeText(context, R.string.share_mail_failed, Toast.LENGTH_LONG).show();
        }
    }
}
