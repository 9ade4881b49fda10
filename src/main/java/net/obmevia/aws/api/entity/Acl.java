/*
 * A Parcelable pair of the user id to share with and a privilege string, plus public display
 * fields for that user.
 */
package net.obmevia.aws.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Acl implements Parcelable {

	public Acl(){}
	
	public Acl(String ShareForUserid, String Privilege){
		this.shareForUserid = ShareForUserid;
		this.privilege = Privilege;
	}

	/**
	 * Reads the two strings in the same order that writeToParcel writes them. Only shareForUserid
	 * and privilege cross the parcel, so the other public fields stay null.
	 */
	public void readFromParcel(Parcel m_in){
		this.shareForUserid = m_in.readString();
		this.privilege = m_in.readString();
	}

	@Override
	public void writeToParcel(Parcel m_out, int flag) {
		m_out.writeString(this.shareForUserid);
		m_out.writeString(this.privilege);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String shareForUserid;
	public String privilege;
	public String shareForNickName;
	public String shareForDisplayName;
	public String shareForAvatarID;
	public String entityModeContributor;
	public String entityModeTeamMember;
}
