/*
 * Describes a paged, sorted request for shared entries of one kind and serializes it as a
 * getsharedentries XML document. State lives in public fields that can also be reached through
 * getters and setters. toXml reads those fields directly at call time, so any change made before
 * the call appears in its output.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetSharedEntriesRequest {
	
	private String _token;
	
	/**
	 * These fields are public, so direct writes bypass the setters; toXml sees either kind of
	 * change.
	 */
	public String userId;
	public EntryInfo.KIND kind;
	/**
	 * pagesize, sortby and sortdirection default to 0, and firstentrybound defaults to null. The
	 * no-arg constructor leaves them at these values.
	 */
	public int pagesize = 0;
	public int sortby = 0;
	public int sortdirection = 0;
	public String firstentrybound = null;
	
	
	public GetSharedEntriesRequest(){}
	
	/**
	 * The parameter order puts userId before token, which differs from the order of the fields.
	 */
	public GetSharedEntriesRequest(String userId, String token, EntryInfo.KIND kind, int pagesize, int sortby, int sortdirection, String firstentrybound) {
		_token = token;
		this.userId = userId;
		this.kind = kind;
		this.pagesize = pagesize;
		this.sortby = sortby;
		this.sortdirection = sortdirection;
		this.firstentrybound = firstentrybound;
	}
		
	public String getToken() {
		return _token;
	}
	public void setToken(String token) {
		_token = token;
	}	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public EntryInfo.KIND getKind() {
		return kind;
	}

	public void setKind(EntryInfo.KIND kind) {
		this.kind = kind;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getSortby() {
		return sortby;
	}

	public void setSortby(int sortby) {
		this.sortby = sortby;
	}

	public int getSortdirection() {
		return sortdirection;
	}

	public void setSortdirection(int sortdirection) {
		this.sortdirection = sortdirection;
	}
		
	public String getFirstentrybound() {
		return firstentrybound;
	}

	public void setFirstentrybound(String firstentrybound) {
		this.firstentrybound = firstentrybound;
	}

	
	/**
	 * Elements are written in the order userid, token, kind, pagesize, sortby, sortdirection,
	 * firstentrybound, under one root element.
	 */
	public String toXml() {
		XmlSerializer xmlser = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
            xmlser.setOutput(writer);
            xmlser.startDocument("UTF-8", true);
            
            xmlser.startTag("", "getsharedentries");
            
            xmlser.startTag("", "userid");
            xmlser.text(userId);
            xmlser.endTag("", "userid");
            
            xmlser.startTag("", "token");
            xmlser.text(_token);
            xmlser.endTag("", "token");
            
            xmlser.startTag("", "kind");
            // kind must be set; a null kind throws a NullPointerException, which the catch turns
            // into a RuntimeException. The enum's getInt code is written in decimal.
            xmlser.text(String.valueOf(kind.getInt()));
            xmlser.endTag("", "kind");
            
            xmlser.startTag("", "pagesize");
            // The integers are written in decimal; for example, a pagesize of 50 becomes
            // <pagesize>50</pagesize>, and the default gives "0".
            xmlser.text(String.valueOf(pagesize));
            xmlser.endTag("", "pagesize");
            
            xmlser.startTag("", "sortby");
            xmlser.text(String.valueOf(sortby));
            xmlser.endTag("", "sortby");
            
            xmlser.startTag("", "sortdirection");
            xmlser.text(String.valueOf(sortdirection));
            xmlser.endTag("", "sortdirection");
            
            xmlser.startTag("", "firstentrybound");
            // A null bound is written as an empty element rather than left out, so the element is
            // always present.
            xmlser.text(firstentrybound != null ? firstentrybound : "");
            xmlser.endTag("", "firstentrybound");
            
            xmlser.endTag("", "getsharedentries");
            xmlser.endDocument();
            return writer.toString();
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
	}
}
