/*
 * Holds the fields of an advanced share-code reply on top of the ApiResponse base and can write
 * part of them back out as a getadvancedsharecode XML document. Most fields are plain values
 * filled through setters. fileSizeLimit, projectExpiredTime, bind and surrogates are reachable
 * here only through their accessors. toXml reads the inherited status together with scrip, share
 * code, the two integer flags, the recipient list, expiry and folder quota, and builds a new
 * serializer on each call.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class GetAdvancedSharecodeResponse extends ApiResponse {
	protected long fileSizeLimit;
	protected String projectExpiredTime;
	protected ArrayList<Bind> bind;

	private String _scrip;
	private String sharecode;
	/**
	 * Both integer flags start at 0 and are written as decimal strings, for example
	 * <ispasswordneeded>0</ispasswordneeded> when never set.
	 */
	private int ispasswordneeded = 0;
	private int isgroupaware = 0;
	/**
	 * May stay null. toXml then writes no shareforuserid elements, the same as for an empty list.
	 */
	private List<String> shareforuserid;
	private String expiredtime;
	/**
	 * Starts at 0 and is always written, even when no quota was set.
	 */
	private long folderquota = 0;
	protected ArrayList<String> surrogates;

	public String getScrip() {
		return _scrip;
	}

	public void setScrip(String scrip) {
		this._scrip = scrip;
	}

	/**
	 * @return the sharecode
	 */
	public String getSharecode() {
		return sharecode;
	}

	/**
	 * @param sharecode
	 *            the sharecode to set
	 */
	public void setSharecode(String sharecode) {
		this.sharecode = sharecode;
	}

	/**
	 * @return the ispasswordneeded
	 */
	public int getIspasswordneeded() {
		return ispasswordneeded;
	}

	/**
	 * @param ispasswordneeded
	 *            the ispasswordneeded to set
	 */
	public void setIspasswordneeded(int ispasswordneeded) {
		this.ispasswordneeded = ispasswordneeded;
	}

	/**
	 * @return the isgroupaware
	 */
	public int getIsgroupaware() {
		return isgroupaware;
	}

	/**
	 * @param isgroupaware
	 *            the isgroupaware to set
	 */
	public void setIsgroupaware(int isgroupaware) {
		this.isgroupaware = isgroupaware;
	}

	/**
	 * @return the shareforuserid
	 */
	public List<String> getShareforuserid() {
		return shareforuserid;
	}

	/**
	 * @param shareforuserid
	 *            the shareforuserid to set
	 */
	public void setShareforuserid(List<String> shareforuserid) {
		this.shareforuserid = shareforuserid;
	}

	/**
	 * @return the expiredtime
	 */
	public String getExpiredtime() {
		return expiredtime;
	}

	/**
	 * @param expiredtime
	 *            the expiredtime to set
	 */
	public void setExpiredtime(String expiredtime) {
		this.expiredtime = expiredtime;
	}

	/**
	 * @return the folderquota
	 */
	public long getFolderquota() {
		return folderquota;
	}

	/**
	 * @param folderquota
	 *            the folderquota to set
	 */
	public void setFolderquota(long folderquota) {
		this.folderquota = folderquota;
	}

	public ArrayList<String> getSurrogates() {
		return surrogates;
	}

	public void setSurrogates(ArrayList<String> surrogates) {
		this.surrogates = surrogates;
	}

	public ArrayList<Bind> getBind() {
		return bind;
	}

	public void setBind(ArrayList<Bind> bind) {
		this.bind = bind;
	}

	public long getFileSizeLimit() {
		return fileSizeLimit;
	}

	public void setFileSizeLimit(long fileSizeLimit) {
		this.fileSizeLimit = fileSizeLimit;
	}

	public String getProjectExpiredTime() {
		return projectExpiredTime;
	}

	public void setProjectExpiredTime(String projectExpiredTime) {
		this.projectExpiredTime = projectExpiredTime;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getadvancedsharecode");
			serializer.startTag("", "status");
			// status comes from the ApiResponse base and is written first inside the root,
			// converted with String.valueOf.
			serializer.text(String.valueOf(_status));
			serializer.endTag("", "status");
			serializer.startTag("", "scrip");
			serializer.text(_scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "sharecode");
			serializer.text(sharecode);
			serializer.endTag("", "sharecode");
			serializer.startTag("", "ispasswordneeded");
			serializer.text(String.valueOf(ispasswordneeded));
			serializer.endTag("", "ispasswordneeded");
			serializer.startTag("", "isgroupaware");
			serializer.text(String.valueOf(isgroupaware));
			serializer.endTag("", "isgroupaware");

			// Each user id becomes its own repeated shareforuserid element in list order. For
			// example, a list of "u1" and "u2" gives two sibling elements.
			if (shareforuserid != null) {
				for (int i = 0; i < shareforuserid.size(); i++) {
					serializer.startTag("", "shareforuserid");
					serializer.text(shareforuserid.get(i));
					serializer.endTag("", "shareforuserid");
				}
			}
			serializer.startTag("", "expiredtime");
			// A null expiry is written as an empty expiredtime element rather than left out, so
			// the element is always present.
			serializer.text(expiredtime == null ? "" : expiredtime);
			serializer.endTag("", "expiredtime");
			serializer.startTag("", "folderquota");
			serializer.text(String.valueOf(folderquota));
			serializer.endTag("", "folderquota");
			serializer.endTag("", "getadvancedsharecode");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serialization failures are wrapped in an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
