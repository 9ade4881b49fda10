/*
 * Public fields only, set directly by the reply parser. Every value, times and quantities
 * included, stays a string.
 */
package net.obmevia.aws.api.entity;

/**
 * One trait of a merchandise item (for example a capacity it grants), as the reply gives it.
 */
public class MerchandiseTrait {
	public String name;
	public String type;
	public String displayname;
	public String quantity;
	public String unit;
	public String begintime;
	public String endtime;
	public String traitid;
	public String remark;
}
