/*
 * Mutable statics, shared process-wide and read at each call, so a change to sid reaches all later
 * requests. WebRelayAPI also uses sid for dis and progKey as its HMAC key.
 */
package net.obmevia.aws.api.entity;

/**
 * Client identity values, set once at start-up. BaseApi sends sid, client type and version,
 * manufacturer and product as cookies; progKey is the program key used for DESede fields.
 */
public class ApiCookies {
	public static String sid = "";
	public static String progKey = "";
	public static String c_ClientType = "android";
	public static String v_ClientVersion = "";
	public static String macaddr = "";
	public static String EEE_MANU_Manufacturer = "";
	public static String EEE_PROD_ProductModel = "";
	public static String deviceId = "";
}
