/*
 * Holds a file-system entry as a mutable record whose defaults describe a file of unknown size.
 * putIntoBundle writes every field under "fi." keys, and the Bundle constructor reads them back
 * with the same defaults. The key strings on both sides must stay in step, and a Bundle missing a
 * key yields that field's default.
 */
package com.zallenor.asuswebstorage.handler.entity;

import android.os.Bundle;

/**
 * A file or folder as the screens pass it around. Screens hand one to another in a Bundle, under
 * "fi." keys (putIntoBundle and the Bundle constructor).
 */
public class FsInfo {

	public enum EntryType {
		Folder, File, BrowseMore, Process;

		/**
		 * The type of a code written by putIntoBundle (its ordinal); null for an unknown code.
		 */
		public static EntryType getType(int code) {
			// Codes are ordinals, so reordering or inserting constants changes what stored codes
			// mean. The -1 written for a null type reads back as null.
			return code >= 0 && code < values().length ? values()[code] : null;
		}
	}

	public EntryType entryType = EntryType.File;
	public String id = "";
	public String display = "";
	/**
	 * -1 means the size is not known.
	 */
	public long fsize = -1;
	public long fileUploadTime = 0;
	public String version = "1";
	public String isbackup = "0";
	public String isencrypted = "0";
	public boolean isReadOnly;
	public String privilege;
	public String owner;
	public String contributor;
	public String contributorNickname;
	public boolean isinfected;
	public boolean isprivacyrisk;
	public boolean isprivacysuspect;

	public FsInfo() {
	}

	public FsInfo(EntryType entryType, String display) {
		this.entryType = entryType;
		this.display = display;
	}

	public FsInfo(Bundle b) {
		// A missing key reads as File, and a stored -1 reads back as null.
		entryType = EntryType.getType(b.getInt("fi.entryType", EntryType.File.ordinal()));
		id = b.getString("fi.id", "");
		display = b.getString("fi.display", "");
		fsize = b.getLong("fi.size", -1);
		fileUploadTime = b.getLong("fi.fileUploadTime", 0);
		version = b.getString("fi.version", "1");
		isbackup = b.getString("fi.isbackup", "0");
		isencrypted = b.getString("fi.isencrypted", "0");
		// The keys read without a default come back as false for booleans and null for strings
		// when absent.
		isReadOnly = b.getBoolean("fi.isReadOnly");
		privilege = b.getString("fi.privilege");
		owner = b.getString("fi.owner");
		contributor = b.getString("fi.contributor");
		contributorNickname = b.getString("fi.contributorNickname");
		isinfected = b.getBoolean("fi.isinfected");
		// The two privacy flags use keys without the "is" prefix, the same keys putIntoBundle
		// writes.
		isprivacyrisk = b.getBoolean("fi.privacyrisk");
		isprivacysuspect = b.getBoolean("fi.privacysuspect");
	}

	/**
	 * Writes every field into b, or into a new Bundle when b is null, and returns it.
	 */
	public Bundle putIntoBundle(Bundle b) {
		// A passed Bundle keeps its other keys, and same-named keys are overwritten.
		if (b == null) {
			b = new Bundle();
		}
		b.putInt("fi.entryType", entryType == null ? -1 : entryType.ordinal());
		b.putString("fi.id", id);
		b.putString("fi.display", display);
		b.putLong("fi.size", fsize);
		b.putLong("fi.fileUploadTime", fileUploadTime);
		b.putString("fi.version", version);
		b.putString("fi.isbackup", isbackup);
		b.putString("fi.isencrypted", isencrypted);
		b.putBoolean("fi.isReadOnly", isReadOnly);
		b.putString("fi.privilege", privilege);
		b.putString("fi.owner", owner);
		b.putString("fi.contributor", contributor);
		b.putString("fi.contributorNickname", contributorNickname);
		b.putBoolean("fi.isinfected", isinfected);
		b.putBoolean("fi.privacyrisk", isprivacyrisk);
		b.putBoolean("fi.privacysuspect", isprivacysuspect);
		return b;
	}
}
