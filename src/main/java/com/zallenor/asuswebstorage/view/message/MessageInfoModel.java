package com.zallenor.asuswebstorage.view.message;

import java.util.Map;

/**
 * This carries the message fields sent with add and delete requests. The isFolder and read fields
 * are kept as Object so that Boolean, String or numeric values can be held.
 */
public class MessageInfoModel {
	private String entryId;
	private String parentId;
	private Object isFolder;
	private double type;
	private Object read;
	private String owner;
	private String nickname;
	private String rootFolder;
	private String fname;
	public String avatarid;
	private String key;
	public String msg_key;
	public Map<String, String> msg_localization;
	/**
	 * Defaults to 0 until it is set.
	 */
	public long timestamp = 0L;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * The value may be a Boolean, a String ("TRUE" in any case counts as true) or a Double, where
	 * a value of 1 or more is true. For example, 1.0 gives true and 0.9 truncates to 0, so it
	 * gives false. Null (never set, or missing from the server data) gives false; any other type
	 * fails the Double cast.
	 */
	public boolean isFolder() {
		if (isFolder instanceof Boolean) {
			return (boolean) isFolder;
		} else if (isFolder instanceof String) {
			return ((String) isFolder).equalsIgnoreCase("true");
		} else {
			return isFolder != null && ((int) (double) (Double) isFolder) >= 1;
		}
	}

	/**
	 * The setter always stores a Boolean, so a value set here never takes the numeric branch.
	 */
	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public double getType() {
		return type;
	}

	public void setType(double type) {
		this.type = type;
	}

	/**
	 * This uses the same Boolean, String or Double rules as isFolder().
	 */
	public boolean isRead() {
		if (this.read instanceof Boolean) {
			return (boolean) read;
		} else if (read instanceof String) {
			return ((String) read).equalsIgnoreCase("true");
		} else {
			return read != null && ((int) (double) (Double) read) >= 1;
		}
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRootFolder() {
		return rootFolder;
	}

	public void setRootFolder(String rootFolder) {
		this.rootFolder = rootFolder;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getAvatarid() {
		return this.avatarid;
	}

	public void setAvatarid(String avatarid) {
		this.avatarid = avatarid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
