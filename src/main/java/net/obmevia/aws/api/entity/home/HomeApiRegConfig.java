/*
 * Plain holder of public string fields, all null until assigned. Values that look numeric, such as
 * zipCode, expValue and cashValue, are strings too, so whoever fills them decides their exact
 * text.
 */
package net.obmevia.aws.api.entity.home;

/**
 * The fields of a home-cloud account registration, each sent as text.
 */
public class HomeApiRegConfig {
	public String userId;
	public String pwd;
	public String firstName;
	public String lastName;
	public String nickName;
	public String gender;
	public String birthday;
	public String address1;
	public String address2;
	public String city;
	public String state;
	public String zipCode;
	public String countryCode;
	public String homeVoice;
	public String education;
	public String professional;
	public String email;
	public String mobile;
	public String subscribeNews;
	public String ssoFlag;
	public String language;
	public String expValue;
	public String cashValue;
}
