/*
 * A Serializable holder of an ext string and an ispositive flag with plain accessors. Because
 * serialVersionUID is declared explicitly, Java's version check uses that fixed value rather than
 * one computed from the class.
 */
package net.obmevia.aws.api.entity;

import java.io.Serializable;

/**
 * Bind
 */
public class Bind implements Serializable {

	/**
	 * Serialization version
	 */
	private static final long serialVersionUID = -2649570522781133072L;

	private String ext;
	private boolean ispositive;

	/**
	 * get ext value
	 * @return ext
	 */
	public String getExt() {
		return ext;
	}
	
	/**
	 * set ext value
	 * @param ext
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}
	
	/**
	 * get ispositive value
	 * @return ispositive
	 */
	public boolean getIspositive() {
		return ispositive;
	}
	
	/**
	 * set ispositive value
	 * @param ispositive
	 */
	public void setIspositive(boolean ispositive) {
		this.ispositive = ispositive;
	}
}
