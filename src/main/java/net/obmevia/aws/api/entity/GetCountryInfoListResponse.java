/*
 * Holds a list of CountryInfo entries, an error message and a raw JSON string on top of the common
 * ApiResponse fields.
 */
package net.obmevia.aws.api.entity;

import java.util.LinkedList;
import java.util.List;

public class GetCountryInfoListResponse extends ApiResponse {
	protected String errorMsg;
	/**
	 * Starts as an empty linked list, so getCountryInfoList returns no entries rather than null
	 * until a list is set.
	 */
	private List<CountryInfo> countryInfo = new LinkedList<CountryInfo>();
	protected String _JsonString;

	public List<CountryInfo> getCountryInfoList() {
		return countryInfo;
	}

	public void setCountryInfoList(List<CountryInfo> countryInfo) {
		this.countryInfo = countryInfo;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public String getJsonString() {
		return _JsonString;
	}

	public void setJsonString(String jsonString) {
		this._JsonString = jsonString;
	}
}
