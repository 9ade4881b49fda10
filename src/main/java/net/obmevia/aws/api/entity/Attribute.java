/*
 * Holds three file times as strings and writes back the ones that are set as XML child elements
 * for a request body.
 */
package net.obmevia.aws.api.entity;

/**
 * File-system times of an entry, kept as the server's text.
 */
public class Attribute {
	private String creationtime;
	private String lastaccesstime;
	private String lastwritetime;

	public String getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}

	public String getLastaccesstime() {
		return lastaccesstime;
	}

	public void setLastaccesstime(String lastaccesstime) {
		this.lastaccesstime = lastaccesstime;
	}

	public String getLastwritetime() {
		return lastwritetime;
	}

	public void setLastwritetime(String lastwritetime) {
		this.lastwritetime = lastwritetime;
	}

	/**
	 * The child elements of an attribute element; unset times are left out.
	 */
	public String toXml() {
		// The order is fixed as creation, last access, last write. For example, only lastwritetime
		// = T gives <lastwritetime>T</lastwritetime>, and with all three null the result is the
		// empty string.
		StringBuilder sb = new StringBuilder();
		if (creationtime != null) {
			sb.append("<creationtime>").append(creationtime).append("</creationtime>");
		}
		if (lastaccesstime != null) {
			sb.append("<lastaccesstime>").append(lastaccesstime).append("</lastaccesstime>");
		}
		if (lastwritetime != null) {
			sb.append("<lastwritetime>").append(lastwritetime).append("</lastwritetime>");
		}
		return sb.toString();
	}
}
