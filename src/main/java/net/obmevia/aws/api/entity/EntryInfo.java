/*
 * Plain search-result record filled through setters; the fields are protected rather than private,
 * so code in the same package or a subclass can read them directly. KIND carries a numeric code
 * for each kind of entry.
 */
package net.obmevia.aws.api.entity;

/**
 * One entry of a search reply (file or folder).
 */
public class EntryInfo {

	public enum KIND {
		ALL(0), FOLDER(1), FILE(2);

		private final int code;

		KIND(int code) {
			this.code = code;
		}

		/**
		 * Returns the code given to the constructor, not ordinal(), so reordering the constants
		 * keeps ALL at 0, FOLDER at 1 and FILE at 2.
		 */
		public int getInt() {
			return code;
		}
	}

	protected String id;
	protected String parent;
	protected String rawentryname;
	protected String time;
	protected boolean ispublic;
	protected boolean isorigdeleted;
	protected long size;
	/**
	 * Kept as text; nothing here parses it into a number.
	 */
	protected String score;
	protected String marks;
	protected String ancestorid;
	protected String ancestorname;
	/**
	 * Null until setKind is called; no default kind is set.
	 */
	protected KIND kind;
	protected boolean groupAware;
	protected boolean isInfected;
	protected boolean privacyRisk;
	protected boolean privacySuspect;
	/**
	 * The Attribute object is stored as passed, with no copy made.
	 */
	protected Attribute attribute;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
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

	public void setIspublic(boolean ispublic) {
		this.ispublic = ispublic;
	}

	public void setIsorigdeleted(boolean isorigdeleted) {
		this.isorigdeleted = isorigdeleted;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public void setAncestorid(String ancestorid) {
		this.ancestorid = ancestorid;
	}

	public void setAncestorname(String ancestorname) {
		this.ancestorname = ancestorname;
	}

	public KIND getKind() {
		return kind;
	}

	public void setKind(KIND kind) {
		this.kind = kind;
	}

	public void setGroupAware(boolean groupAware) {
		this.groupAware = groupAware;
	}

	/**
	 * Named like the field itself, and paired with setIsInfected.
	 */
	public boolean isInfected() {
		return isInfected;
	}

	public void setIsInfected(boolean isInfected) {
		this.isInfected = isInfected;
	}

	public void setPrivacyRisk(boolean privacyRisk) {
		this.privacyRisk = privacyRisk;
	}

	public void setPrivacySuspect(boolean privacySuspect) {
		this.privacySuspect = privacySuspect;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}
}
