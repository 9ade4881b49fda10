/*
 * Plain record filled through its setters, one per reply field; only some fields have getters. The
 * two collections start empty and are handed out as the live objects, so callers add binds and
 * surrogate pairs in place.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One shared entry of the ACL and sharing list replies.
 */
public class Entry {
	private String userid;
	private String usernickname;
	private String entryid;
	private int isfolder;
	private String rawentryname;
	/**
	 * Stored as text; nothing here parses it.
	 */
	private String time;
	private boolean passwordAccess;
	private String nonmemberprivilege;
	private String privilege;
	private String rootFolderId;
	private boolean bulletin;
	private boolean section;
	private boolean mark;
	private String alias;
	/**
	 * quota, used and filesizelimit are longs, so values past the int range fit.
	 */
	private long quota;
	private long used;
	private long filesizelimit;
	private String projectexpiredtime;
	private boolean isPrivacyrisk;
	private boolean isPrivacysuspect;
	/**
	 * Created with the object and never replaced, since there is no setter, so it is never null.
	 */
	private ArrayList<Bind> bindList = new ArrayList<Bind>();
	/**
	 * Like bindList, a key-to-value map that is never null and is filled in place.
	 */
	private HashMap<String, String> surrogateList = new HashMap<String, String>();
	/**
	 * Public with no accessors; read and written directly.
	 */
	public String entityModeContributor;
	public String entityModeTeamMember;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

	public String getEntryid() {
		return entryid;
	}

	public void setEntryid(String entryid) {
		this.entryid = entryid;
	}

	public int getIsfolder() {
		return isfolder;
	}

	public void setIsfolder(int isfolder) {
		this.isfolder = isfolder;
	}

	public String getRawentryname() {
		return rawentryname;
	}

	public void setRawentryname(String rawentryname) {
		this.rawentryname = rawentryname;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPasswordAccess(boolean passwordAccess) {
		this.passwordAccess = passwordAccess;
	}

	public void setNonmemberprivilege(String nonmemberprivilege) {
		this.nonmemberprivilege = nonmemberprivilege;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public void setRootFolderId(String rootFolderId) {
		this.rootFolderId = rootFolderId;
	}

	public void setBulletin(boolean bulletin) {
		this.bulletin = bulletin;
	}

	public void setSection(boolean section) {
		this.section = section;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setQuota(long quota) {
		this.quota = quota;
	}

	public void setUsed(long used) {
		this.used = used;
	}

	public void setFilesizelimit(long filesizelimit) {
		this.filesizelimit = filesizelimit;
	}

	public String getProjectexpiredtime() {
		return projectexpiredtime;
	}

	public void setProjectexpiredtime(String projectexpiredtime) {
		this.projectexpiredtime = projectexpiredtime;
	}

	public void setIsPrivacyrisk(boolean isPrivacyrisk) {
		this.isPrivacyrisk = isPrivacyrisk;
	}

	public void setIsPrivacysuspect(boolean isPrivacysuspect) {
		this.isPrivacysuspect = isPrivacysuspect;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it change this entry.
	 */
	public ArrayList<Bind> getBindList() {
		return bindList;
	}

	/**
	 * Returns the map itself, so pairs put through it are stored in this entry.
	 */
	public HashMap<String, String> getSurrogateList() {
		return surrogateList;
	}
}
