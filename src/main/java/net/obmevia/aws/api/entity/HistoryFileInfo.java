/*
 * A plain holder for one version's data. Every field has a getter and a setter, and only
 * createdtime is converted, from text to a Date, when it is set.
 */
package net.obmevia.aws.api.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One version of a file in its history.
 */
public class HistoryFileInfo {
	private int version;
	private long size;
	private Date createdtime;
	private String contributor;
	private String contributorNickname;
	private boolean privacyRisk;
	private boolean privacySuspect;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Date getCreatedtime() {
		return createdtime;
	}

	/**
	 * Takes "yyyy-MM-dd HH:mm:ss" in the default time zone; other text leaves the time unset.
	 */
	public void setCreatedtime(String createdtime) {
		try {
			// A new SimpleDateFormat is built on each call, so no formatter is shared. It is
			// lenient by default, so an out-of-range field such as month 13 rolls over into the
			// next year instead of failing, and any text after the seconds is ignored.
			this.createdtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdtime);
		} catch (ParseException e) {
			// Unparsable text sets the field to null, replacing any earlier value, instead of
			// throwing.
			this.createdtime = null;
		}
	}

	public String getContributor() {
		return contributor;
	}

	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

	public String getContributorNickname() {
		return contributorNickname;
	}

	public void setContributorNickname(String contributorNickname) {
		this.contributorNickname = contributorNickname;
	}

	public boolean isPrivacyRisk() {
		return privacyRisk;
	}

	public void setPrivacyRisk(boolean privacyRisk) {
		this.privacyRisk = privacyRisk;
	}

	public boolean isPrivacySuspect() {
		return privacySuspect;
	}

	public void setPrivacySuspect(boolean privacySuspect) {
		this.privacySuspect = privacySuspect;
	}
}
