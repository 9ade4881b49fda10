/*
 * Holds album settings as short-named fields with preset defaults, and toXml writes them into a
 * pixwe_ai XML document with one child element per field. The setters do no checks, so the ranges
 * noted beside the fields are not enforced here. getStatus always returns 0.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class AlbumInfo {

	private int ss = 0; // (0: public , 2: private , 3: protect)
	private int bt = 0; // (0: personal  , 1: business)
	private long st = 0; // (milliseconds)
	private String pw = null;   // password
	private int in = 3; // (0...10) Interval Time
	private int sty = 0; // 0:T5, 1:T6, 2:MovingO ,3:MovingM ,4:Cube ,5:Ladder, 6:Pendulum ,7:MuseumL ,8:MuseunlR, 9:MuseumV
	private int or = 0; // photo order , 0:asc, 1:desc
	private long mfi = -999; // music fileid
	private String su = "";  // member of shared userids.

	public int getSs() {
		return ss;
	}
	public void setSs(int ss) {
		this.ss = ss;
	}
	public int getBt() {
		return bt;
	}
	public void setBt(int bt) {
		this.bt = bt;
	}
	public long getSt() {
		return st;
	}
	public void setSt(long st) {
		this.st = st;
	}
	public String getPw() {
		return pw;
	}
	public void setPw(String pw) {
		this.pw = pw;
	}
	public int getIn() {
		return in;
	}

	public void setIn(int in) {
		this.in = in;
	}
	public int getSty() {
		return sty;
	}

	public long getMfi() {
		return mfi;
	}

	public void setMfi(long mfi) {
		this.mfi = mfi;
	}

	public int getOr() {
		return or;
	}

	public void setOr(int or) {
		this.or = or;
	}

	public String getSu() {
		return su;
	}

	public void setSu(String su) {
		this.su = su;
	}

	public void setSty(int sty) {
		this.sty = sty;
	}

	/**
	 * Element order is ss, bt, st, pw, in, sty, or, mfi, su. A null pw is written as empty text.
	 * Any failure is rethrown unchecked as a RuntimeException.
	 */
	public String toXml(){
		XmlSerializer xs = Xml.newSerializer();
		StringWriter sw = new StringWriter();

		try {
			xs.setOutput(sw);
			xs.startDocument("UTF-8", true);
			xs.startTag("", "pixwe_ai");

			xs.startTag("", "ss");
			xs.text(String.valueOf(this.ss));
			xs.endTag("", "ss");

			xs.startTag("", "bt");
			xs.text(String.valueOf(this.bt));
			xs.endTag("", "bt");

			xs.startTag("", "st");
			xs.text(String.valueOf(this.st));
			xs.endTag("", "st");

			xs.startTag("", "pw");
			xs.text(this.pw != null ? this.pw : "");
			xs.endTag("", "pw");

			xs.startTag("", "in");
			xs.text(String.valueOf(this.in)); // interval time. (0...10)
			xs.endTag("", "in");

			xs.startTag("", "sty");
			xs.text(String.valueOf(this.sty));
			xs.endTag("", "sty");

			xs.startTag("", "or");
			xs.text(String.valueOf(this.or)); // order of photos
			xs.endTag("", "or");

			// mfi is written only when it is positive, so the default of -999, or 0, leaves the
			// element out. For example, mfi 42 gives <mfi>42</mfi>.
			if( this.mfi > 0 ) {
				xs.startTag("", "mfi");
				xs.text(String.valueOf(this.mfi));
				xs.endTag("", "mfi");
			}

			xs.startTag("", "su");
			// String.valueOf turns a null su into the text null, unlike pw above, which becomes
			// empty text.
			xs.text(String.valueOf(this.su));
			xs.endTag("", "su");

			xs.endTag("", "pixwe_ai");
			xs.endDocument();

			return sw.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fixed at 0 whatever the fields hold.
	 */
	public int getStatus() {
		return 0;
	}
}
