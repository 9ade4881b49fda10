/*
 * Plain holder for one merchandise item, which a reply parser fills through setters. Only type,
 * value and the trait list can be read back; the other fields have setters but no getters.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

/**
 * One item an account holds (a package, an add-on), with its traits. Values are kept as the reply
 * gives them.
 */
public class Merchandise {
	private String displayname;
	private String name;
	private String type;
	/**
	 * Every value, including times, durations and quantities, is kept as a string, so callers must
	 * parse what they need.
	 */
	private String value;
	private String unit;
	private String duration;
	private String begintime;
	private String endtime;
	private String merchandisestatus;
	private String remark;
	/**
	 * Created empty with each item, so the parser can append traits directly. The field has no
	 * setter, so the list is never null, and an item without traits keeps an empty list.
	 */
	private ArrayList<MerchandiseTrait> merchandiseTraitList = new ArrayList<MerchandiseTrait>();

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setMerchandisestatus(String merchandisestatus) {
		this.merchandisestatus = merchandisestatus;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<MerchandiseTrait> getMerchandiseTraitList() {
		return merchandiseTraitList;
	}
}
