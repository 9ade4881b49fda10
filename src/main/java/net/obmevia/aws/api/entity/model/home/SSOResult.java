/*
 * Public-field record that reply-reading code writes directly; resultDataType tells how to read
 * resultData, which is kept as text.
 */
package net.obmevia.aws.api.entity.model.home;

/**
 * Outcome of one SSO function call: a code, its description, and the data with its type.
 */
public class SSOResult {
	public String resultCode;
	public String resultDesc;
	public String resultDataType;
	public String resultData;
}
