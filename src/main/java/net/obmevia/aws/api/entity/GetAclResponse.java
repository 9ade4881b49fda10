/*
 * Extends the advanced share-code response with a list of Acl entries, a non-member privilege
 * string and a bulletin flag, all set and read through plain accessors.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

public class GetAclResponse extends GetAdvancedSharecodeResponse {
	/**
	 * Starts as an empty list rather than null, so reading it before setAcls yields no entries.
	 */
	protected ArrayList<Acl> acls = new ArrayList<Acl>();
	protected String nonMemberPrivilege;
	protected boolean isBulletin;

	public String getNonMemberPrivilege() {
		return nonMemberPrivilege;
	}

	public void setNonMemberPrivilege(String nonMember) {
		this.nonMemberPrivilege = nonMember;
	}

	public ArrayList<Acl> getAcls() {
		return acls;
	}

	public void setAcls(ArrayList<Acl> acls) {
		this.acls = acls;
	}

	/**
	 * @return the isBulletin
	 */
	public boolean isBulletin() {
		return isBulletin;
	}

	/**
	 * @param isBulletin
	 *            the isBulletin to set
	 */
	public void setBulletin(boolean isBulletin) {
		this.isBulletin = isBulletin;
	}

}
