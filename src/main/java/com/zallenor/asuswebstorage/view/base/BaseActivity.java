/*
 * Overlays a watermark with the signed-in user id right after a layout resource is set, but only
 * when the watermark setting is on. Only the layout-id overload of setContentView is overridden.
 * No watermark appears without an account config or with an empty user id.
 */
package com.zallenor.asuswebstorage.view.base;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.WaterMarkUtility;

import net.obmevia.aws.api.ApiConfig;

/**
 * @brief Base Activity. All ASUSWebstorage Activity can extend it to set some basic settings.
 * */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
        if (ConfigUtility.isEnableWatermark(this)) {
            ApiConfig apiCfg = ASUSWebstorage.getApiCfg("0");
            if(apiCfg != null){
                if (apiCfg.userid != null && !apiCfg.userid.isEmpty()){
                    WaterMarkUtility.getInstance().show(this, apiCfg.userid);
                }
            }

        }
    }
}
