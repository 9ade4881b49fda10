/*
 * The constructor fixes the folder and sort values, the optional setters add paging and a time
 * window, and toXml writes everything as one browse document. The setters must be called before
 * toXml, because it reads the fields at the moment it runs.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Browse request for one folder: sort field and direction, and, when set, a page and a window of
 * creation times.
 */
public class FolderBrowseRequest {
	private String userid;
	private String token;
	private String folderid;
	private int sortby;
	private int sortdirection;
	/**
	 * pageno, pagesize, starttime and endtime default to 0, which toXml treats as unset.
	 */
	private int pageno;
	private int pagesize;
	private long starttime;
	private long endtime;
	private boolean pageEnable;

	public FolderBrowseRequest(String userid, String token, String folderid, int sortby, int sortdirection) {
		this.userid = userid;
		this.token = token;
		this.folderid = folderid;
		this.sortby = sortby;
		this.sortdirection = sortdirection;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public void setPageEnable(boolean pageEnable) {
		this.pageEnable = pageEnable;
	}

	/**
	 * pageno and pagesize are written only when a page was set, starttime and endtime only when a
	 * window was set.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "browse");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "folderid");
			serializer.text(folderid);
			serializer.endTag("", "folderid");
			serializer.startTag("", "sortby");
			// sortby and sortdirection go as the decimal text of the ints passed in.
			serializer.text(String.valueOf(sortby));
			serializer.endTag("", "sortby");
			serializer.startTag("", "sortdirection");
			serializer.text(String.valueOf(sortdirection));
			serializer.endTag("", "sortdirection");
			serializer.startTag("", "pageenable");
			// pageenable is always written, as "1" or "0", whatever pageno is.
			serializer.text(pageEnable ? "1" : "0");
			serializer.endTag("", "pageenable");
			// Only pageno is tested: setPageno(2) with setPagesize(50) writes pageno 2 and
			// pagesize 50, while setPageno(2) alone writes pagesize 0.
			if (pageno > 0) {
				serializer.startTag("", "pageno");
				serializer.text(String.valueOf(pageno));
				serializer.endTag("", "pageno");
				serializer.startTag("", "pagesize");
				serializer.text(String.valueOf(pagesize));
				serializer.endTag("", "pagesize");
			}
			// Only endtime is tested: starttime 1000 with endtime 0 writes neither, and endtime
			// 5000 with starttime unset writes starttime 0 and endtime 5000.
			if (endtime > 0) {
				serializer.startTag("", "starttime");
				serializer.text(String.valueOf(starttime));
				serializer.endTag("", "starttime");
				serializer.startTag("", "endtime");
				serializer.text(String.valueOf(endtime));
				serializer.endTag("", "endtime");
			}
			serializer.endTag("", "browse");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures come back unchecked.
			throw new RuntimeException(e);
		}
	}
}
