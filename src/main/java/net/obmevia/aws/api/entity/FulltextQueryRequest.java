/*
 * Builds the XML body of a full-text query: user id, a keyword wrapped in asterisks, optional
 * markid and ext filters, paging, a numeric kind and optional ordering. The constructor sets every
 * field except the two ordering flags. toXml reads the fields at call time, and splitCJKKeyword
 * spaces out CJK and kana characters before the keyword is wrapped. Kind chooses both the <kind>
 * code and the orderby field name.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class FulltextQueryRequest {
  private String token;
	private String userid = null;
	private String keyword = null;
	private String markid = null;
	private int pagesize = 10;
	private int offset = 0;
	private Kind kind = Kind.ALL;
	private String ext = null;
	/**
	 * Not set by the constructor, so a new request sends no <orderby> or <descending> until
	 * setOrderByTime(true). It then orders descending unless setOrderDescending(false) is called.
	 */
	private boolean orderByTime = false;
	private boolean orderDescending = true;

	public FulltextQueryRequest(String userid, String token, String keyword, String markid, int pagesize,
			int offset, Kind kind, String ext) {
		this.userid = userid;
		this.token = token;
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
	}
	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}
	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}
	/**
	 * @return the keyword
	 */
	public String getKeyword() {
		return keyword;
	}
	/**
	 * @param keyword the keyword to set
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	/**
	 * @return the markid
	 */
	public String getMarkid() {
		return markid;
	}
	/**
	 * @param markid the markid to set
	 */
	public void setMarkid(String markid) {
		this.markid = markid;
	}
	/**
	 * @return the pagesize
	 */
	public int getPagesize() {
		return pagesize;
	}
	/**
	 * @param pagesize the pagesize to set
	 */
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}
	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	/**
	 * @return the kind
	 */
	public Kind getKind() {
		return kind;
	}
	/**
	 * @param kind the kind to set
	 */
	public void setKind(Kind kind) {
		this.kind = kind;
	}
	/**
	 * @return the ext
	 */
	public String getExt() {
		return ext;
	}
	/**
	 * @param ext the ext to set
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}
	/**
	 * @return the orderByTime
	 */
	public boolean isOrderByTime() {
		return orderByTime;
	}
	/**
	 * @param orderByTime the orderByTime to set
	 */
	public void setOrderByTime(boolean orderByTime) {
		this.orderByTime = orderByTime;
	}
	/**
	 * @return the orderDescending
	 */
	public boolean isOrderDescending() {
		return orderDescending;
	}
	/**
	 * @param orderDescending the orderDescending to set
	 */
	public void setOrderDescending(boolean orderDescending) {
		this.orderDescending = orderDescending;
	}

	public String toXml()
	{
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "query");

			serializer.startTag("", "userid");
			serializer.text(this.userid);
			serializer.endTag("", "userid");

			serializer.startTag("", "keyword");
			// A null keyword becomes "**". For example, "ab漢字" becomes "*ab 漢 字*".
			if( this.keyword!=null )
			  serializer.text("*"+splitCJKKeyword(this.keyword)+"*");
			else
			  serializer.text("**");
			serializer.endTag("", "keyword");

			// markid here and ext below are left out when null or empty rather than sent as empty
			// elements.
			if( this.markid!=null && this.markid.length()>0 )
			{
				serializer.startTag("", "markid");
				serializer.text(this.markid);
				serializer.endTag("", "markid");
			}

			serializer.startTag("", "pagesize");
			serializer.text(String.valueOf(this.pagesize));
			serializer.endTag("", "pagesize");

			serializer.startTag("", "offset");
			serializer.text(String.valueOf(this.offset));
			serializer.endTag("", "offset");

			serializer.startTag("", "kind");
      // ALL, FOLDER and FILE map to "0", "1" and "2". A null kind makes the switch throw
      // NullPointerException, which the catch rewraps.
      switch(this.kind) {
	      case ALL:
	        serializer.text("0");
	        break;
	      case FOLDER:
	        serializer.text("1");
	        break;
	      case FILE:
          serializer.text("2");
          break;
      }

			serializer.endTag("", "kind");

			if( this.ext!=null && this.ext.length()>0 )
			{
				serializer.startTag("", "ext");
				serializer.text(this.ext);
				serializer.endTag("", "ext");
			}

			if (orderByTime) {
				// order by 
				serializer.startTag("", "orderby");
				// set orderby field based on kind 
				switch(kind) {
				  case FOLDER:
				    serializer.text("time");
				    break;
				  case FILE:
            serializer.text("lastchangetime");
            break;
				  default:
				    serializer.text("");
				    break;
				}
				serializer.endTag("", "orderby");
				
				serializer.startTag("", "descending");
				serializer.text(this.orderDescending ? "1": "0");
				serializer.endTag("", "descending");
			}

			serializer.endTag("", "query");
			serializer.endDocument();

			return writer.toString();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public enum OrderBy
	{
		TIME(1),LASTCHANGETIME(2);
		private final int key_id;

		OrderBy(int code)
		{
			this.key_id = code;
		}

		/**
		 * Any code other than 1 gives LASTCHANGETIME, so both 0 and 7 map to it.
		 */
		public static OrderBy getType(int code)
		{
			switch (code)
			{
			case 1:
				return TIME;
			case 2:
				return LASTCHANGETIME;
			default:
				return LASTCHANGETIME;
			}
		}

		public int getInt()
		{
			return key_id;
		}

	    public String getString()
	      {
	        switch (key_id)
	      {
	      case 1:
	        return "time";
	      case 2:
          return "lastchangetime";
	      case 0:
	        return null;
	      }
		return null;

	      }
	  }
	public enum Kind
	{
		ALL(0),FOLDER(1),FILE(2);
		private final int key_id;

		Kind(int code)
		{
			this.key_id = code;
		}

		/**
		 * Unknown codes fall back to FILE, not ALL, e.g. getType(5) returns FILE.
		 */
		public static Kind getType(int code)
		{
			switch (code)
			{
			case 0:
				return ALL;
			case 1:
				return FOLDER;
			case 2:
				return FILE;
			default:
				return FILE;
			}
		}

		public int getInt()
		{
			return key_id;
		}

    public String getString()
    {
      switch (key_id)
    {
    case 0:
      return "0";
    case 1:
      return "1";
    case 2:
      return "2";
    }
	return null;

    }
	}

	/**
	 * Copies the keyword one char at a time and puts spaces around each character from the CJK
	 * unified, compatibility, extension A, hiragana or katakana blocks. It never doubles a space
	 * already present. For "a漢字b" the buffer becomes "a", then "a 漢 ", then "a 漢 字 ", then "a 漢 字
	 * b".
	 */
	private String splitCJKKeyword(String s) {
	  int index;
	  char[] sarray = s.toCharArray();
	  StringBuffer tarray = new StringBuffer();
	  
	  for(index=0; index<sarray.length; index++) {
	    if( Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(Character.UnicodeBlock.of(sarray[index]))
  	      || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(Character.UnicodeBlock.of(sarray[index]))
  	      || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(Character.UnicodeBlock.of(sarray[index]))
  	      || Character.UnicodeBlock.HIRAGANA.equals(Character.UnicodeBlock.of(sarray[index]))
  	      || Character.UnicodeBlock.KATAKANA.equals(Character.UnicodeBlock.of(sarray[index]))) {
        // CJK ideographs and Japanese kana are surrounded by spaces
  	    if( tarray.length()>0 && " ".equals(Character.toString(tarray.charAt(tarray.length()-1))) ) {
  	      // The buffer already ends in a space, from a previous CJK character or from the input,
  	      // so only the trailing space is added.
  	      tarray.append(sarray[index]);
  	      tarray.append(" ");
  	    } else {
          tarray.append(" ");
          tarray.append(sarray[index]);
          tarray.append(" ");
  	    }
  	  }
  	  else
  	    tarray.append(sarray[index]);
	  }
	  // trim drops the space added before a leading CJK character and after a trailing one, e.g.
	  // "漢" builds " 漢 " and returns "漢".
	  return tarray.toString().trim();
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getToken() {
		return token;
	}
	
}
