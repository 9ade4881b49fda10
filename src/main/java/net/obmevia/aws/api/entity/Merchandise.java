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
	private String value;
	private String unit;
	private String duration;
	private String begintime;
	private String endtime;
	private String merchandisestatus;
	private String remark;
	private ArrayList<MerchandiseTrait> merchandiseTraitList = new ArrayList<MerchandiseTrait>();

	public String getDisplayname() { return displayname; }
	public void setDisplayname(String displayname) { this.displayname = displayname; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getUnit() { return unit; }
	public void setUnit(String unit) { this.unit = unit; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	public String getBegintime() { return begintime; }
	public void setBegintime(String begintime) { this.begintime = begintime; }
	public String getEndtime() { return endtime; }
	public void setEndtime(String endtime) { this.endtime = endtime; }
	public String getMerchandisestatus() { return merchandisestatus; }
	public void setMerchandisestatus(String merchandisestatus) { this.merchandisestatus = merchandisestatus; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<MerchandiseTrait> getMerchandiseTraitList() {
		return merchandiseTraitList;
	}
}
