package com.zallenor.asuswebstorage.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.message.BadgeUtil;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.MessageHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Checks the message centre when the repeating message alarm (ASUSWebstorage.setMessageAlarm) or a
 * clock app's alarm alert arrives: the signed-in user's unread messages are counted and the count
 * is put on the launcher badge.
 */
public class MessageAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = MessageAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        if (ASUSWebstorage.isNeed2ReGetApiconfig(apiConfig) || StringUtility.isEmpty(apiConfig.chameleonDB)
                || !ASUSWebstorage.haveInternet()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final PendingResult pendingResult = goAsync();
        new Thread(() -> {
            try {
                int unread = countUnreadMessages(apiConfig);
                if (unread >= 0) {
                    BadgeUtil.setBadgeCount(appContext, unread);
                }
            } catch (IOException e) {
                AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
            } finally {
                pendingResult.finish();
            }
        }).start();
    }

    /**
     * Walks every page of the message list. -1 when the message centre does not answer with
     * status 0 (for example when the user has no messages collection yet).
     */
    private static int countUnreadMessages(ApiConfig apiConfig) throws IOException {
        MessageHelper messageHelper = new MessageHelper(apiConfig.chameleonDB, apiConfig.isPrivate);
        int unread = 0;
        String handle = null;
        do {
            HashMap reply = messageHelper.queryList(apiConfig, handle);
            if (!Integer.valueOf(0).equals(reply.get("status"))) {
                return -1;
            }
            Object entries = reply.get("entries");
            if (entries instanceof List) {
                for (Object entry : (List) entries) {
                    if (entry instanceof HashMap && !Boolean.TRUE.equals(((HashMap) entry).get("read"))) {
                        unread++;
                    }
                }
            }
            handle = (String) reply.get("handle");
        } while (handle != null);
        return unread;
    }
}
