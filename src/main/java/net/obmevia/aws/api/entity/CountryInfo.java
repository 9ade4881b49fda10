/*
 * Fixed at construction, since it has no setters. The age limit stays text, so callers parse it
 * themselves if they compare ages.
 */
package net.obmevia.aws.api.entity;

/**
 * One country of the country list: its two-letter code and the minimum age to register there.
 */
public class CountryInfo {
	private String countryCode2;
	private String countryAgeLimit;

	public CountryInfo(String countryCode2, String countryAgeLimit) {
		this.countryCode2 = countryCode2;
		this.countryAgeLimit = countryAgeLimit;
	}

	public String getCountryCode2() {
		return countryCode2;
	}

	public String getCountryAgeLimit() {
		return countryAgeLimit;
	}
}
