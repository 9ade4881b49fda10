/*
 * Keeps one process-wide object whose public fields other code reads and writes directly. reset
 * clears all four fields together, under the instance's lock.
 */
package com.zallenor.asuswebstorage;

import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;

import net.obmevia.aws.api.ApiConfig;

/**
 * The signed-in session of this process: the account in use and its area "0" config. After
 * reset, ASUSWebstorage.getApiCfg loads them again from the database.
 */
public class ServiceInstance {
	/**
	 * Created when the class loads, so getInstance always returns this same object and never null.
	 */
	private static final ServiceInstance instance = new ServiceInstance();

	public AwsAccount nowUseAccount;
	public ApiConfig nowApicfg;
	public String nowUserid;
	public String nowDeviceid;

	public static ServiceInstance getInstance() {
		return instance;
	}

	public synchronized void reset() {
		nowUseAccount = null;
		nowApicfg = null;
		nowUserid = null;
		nowDeviceid = null;
	}
}
