/*
 * Holds one search condition, fixed by the constructor and read through getters.
 */
package net.obmevia.aws.api.entity;

/**
 * One condition of a full-text search: the field (rawentryname, content, kind or ext), the value
 * it must hold, and whether the condition must, should or must not hold.
 */
public class Criteria {
	public enum Occur {
		MUST(0), SHOULD(1), MUST_NOT(2);
		private final int key_id;

		Occur(int code) {
			this.key_id = code;
		}

		/**
		 * Returns the code passed to the constructor rather than ordinal(), so reordering the
		 * constants still keeps MUST at 0, SHOULD at 1 and MUST_NOT at 2.
		 */
		public int getInt() {
			return key_id;
		}
	}

	private String field;
	private String value;
	private Occur occur;

	public Criteria(String field, String value, Occur occur) {
		this.field = field;
		this.value = value;
		this.occur = occur;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	public Occur getOccur() {
		return occur;
	}
}
