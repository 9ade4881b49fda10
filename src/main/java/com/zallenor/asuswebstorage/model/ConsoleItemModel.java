/*
 * Plain holder filled in for each account on the console page. Its defaults describe a tappable
 * entry with no expiry text and zero capacity.
 */
package com.zallenor.asuswebstorage.model;

import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;

import net.obmevia.aws.api.ApiConfig;

/**
 * One entry of the console (panel) page: an account with its stored API config, its licence
 * expiry and its licensed capacity in MB. panelType 0 marks an entry whose details open on tap.
 */
public class ConsoleItemModel {
    public int panelType = 0;
    public AwsAccount account;
    public ApiConfig apicfg;
    public String expireTime = "";
    public long licensedcapacity = 0;
}
