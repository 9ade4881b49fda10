/*
 * Shows a one-row panel built from the stored web storage account and its API config. onCreate
 * sets the layout, then initContentView creates the list and finds the ListView, and only then
 * initData fills the row and attaches the adapter. initData relies on the list and view that
 * initContentView prepares, so the two calls must stay in this order.
 */
package com.zallenor.asuswebstorage.view.others;

import android.os.Bundle;
import android.widget.ListView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.model.ConsoleItemModel;
import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.sqlite.helper.AwsAccountHelper;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.common.BaseToolbarActivity;
import com.zallenor.asuswebstorage.view.viewadapter.ConsoleListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

public class ConsoleActivity extends BaseToolbarActivity {
    private static final String TAG = "ConsoleActivity";
    private List<ConsoleItemModel> list;
    private ListView listView;

    /**
     * The toolbar back arrow simply closes this screen.
     */
    private ToolbarNavigationClickListener backListener = this::finish;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel);
        initContentView();
        initData();
    }

    private void initContentView() {
        getSupportActionBar().setTitle(R.string.asuscloud_winagent_panel);
        list = new ArrayList<>();
        listView = findViewById(R.id.listView_panel);
        setToolbarNavigationClickListener(backListener);
    }

    private void initData() {
        ConsoleItemModel webstorageItem = getWebstorageItem();
        // The click listener below passes only rows with panelType 0 to adapter.show, so this row,
        // marked 1, does nothing when tapped.
        webstorageItem.panelType = 1;
        webstorageItem.expireTime = webstorageItem.apicfg.expireDate;
        // The check needs a dash after at least one character, so the text before the first dash
        // is taken as the year. For example, "2099-12-31" gives 2099, and 2099-2015=84 is over 50,
        // so the expiry is cleared; "2030-01-01" gives 15 and is kept. If parsing fails, the
        // exception is printed and expireTime is left unchanged.
        if (!StringUtility.isEmpty(webstorageItem.expireTime) && webstorageItem.expireTime.indexOf("-") > 0) {
            // An expiry year more than 50 years after 2015 is shown as no expiry
            try {
                String yearStr = webstorageItem.expireTime.substring(0, webstorageItem.expireTime.indexOf("-"));
                int yearInt = Integer.parseInt(yearStr);
                if ((yearInt-2015) > 50) {
                    webstorageItem.expireTime = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The licensed capacity is parsed only when the config gives a non-empty capacity string;
        // otherwise the model keeps its existing value.
        if (!StringUtility.isEmpty(webstorageItem.apicfg.capacity)) {
            webstorageItem.licensedcapacity = Long.parseLong(webstorageItem.apicfg.capacity);
        }
        list.add(webstorageItem);
        ConsoleListAdapter adapter = new ConsoleListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ConsoleItemModel model = (ConsoleItemModel) parent.getItemAtPosition(position);
            if (model.panelType == 0) {
                adapter.show(position);
            }
        });
    }

    /**
     * The model gets its account and apicfg only when a web storage account is stored; if none is
     * found, both fields stay as the model's constructor left them.
     */
    private ConsoleItemModel getWebstorageItem() {
        ConsoleItemModel model = new ConsoleItemModel();
        AwsAccount account = AwsAccountHelper.getWebstorageAccount(ASUSWebstorage.applicationContext);
        if (account != null) {
            ApiConfig apicfg = AwsConfigHelper.getConfig(account.userId, account.deviceId);
            model.account = account;
            model.apicfg = apicfg;
        }
        return model;
    }
}
