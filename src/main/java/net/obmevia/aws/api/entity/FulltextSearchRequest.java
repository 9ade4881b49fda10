/*
 * Holds the parameters of a full-text search: user, paging window, a list of criteria, optional
 * ordering and optional highlight markers. Callers fill it through the constructors or setters,
 * then call toXml to turn it into one XML document rooted at a search element. Each toXml call
 * builds a new serializer and string writer, so repeated calls share nothing but the fields
 * themselves. The copy constructor duplicates the fields of another request for reuse, for example
 * with a different offset.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class FulltextSearchRequest {
	private String userid = null;
	/**
	 * Defaults to 10 results per page. toXml writes it as a decimal string, for example
	 * <pagesize>10</pagesize>.
	 */
	private int pagesize = 10;
	/**
	 * Starts at 0 and is changed only by the full constructor or setOffset. Paging forward means
	 * setting a new offset before each toXml call.
	 */
	private int offset = 0;
	/**
	 * Null by default. toXml calls size() on it with no null check, so a list, possibly empty,
	 * must be set before serializing.
	 */
	private ArrayList<Criteria> criterias = null;
	private String orderby = null;
	/**
	 * Defaults to 1, but toXml writes it only when orderby is non-null. Without an orderby it has
	 * no effect on the XML.
	 */
	private int descending = 1;
	private String highlightprefix = null;
	private String highlightsuffix = null;
	private String token;

	public FulltextSearchRequest() {

	}

	public FulltextSearchRequest(String userid, String token, int pagesize,
			int offset, ArrayList<Criteria> criterias, String orderby,
			int descending, String highlightprefix, String highlightsuffix) {
		this.userid = userid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.criterias = criterias;
		this.orderby = orderby;
		this.descending = descending;
		this.highlightprefix = highlightprefix;
		this.highlightsuffix = highlightsuffix;
		this.token = token;
	}

	/**
	 * Copies every field. The criteria list reference is shared, not duplicated, so adding a
	 * criterion through one request changes the other's list too.
	 */
	public FulltextSearchRequest(FulltextSearchRequest sr) {
		this.userid = sr.userid;
		this.pagesize = sr.pagesize;
		this.offset = sr.offset;
		this.criterias = sr.criterias;
		this.orderby = sr.orderby;
		this.descending = sr.descending;
		this.highlightprefix = sr.highlightprefix;
		this.highlightsuffix = sr.highlightsuffix;
		this.token = sr.token;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @return the pagesize
	 */
	public int getPagesize() {
		return pagesize;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @return the criterias
	 */
	public ArrayList<Criteria> getCriterias() {
		return criterias;
	}

	/**
	 * @return the orderby
	 */
	public String getOrderby() {
		return orderby;
	}

	/**
	 * @return the descending
	 */
	public int getDescending() {
		return descending;
	}

	/**
	 * @return the highlightprefix
	 */
	public String getHighlightprefix() {
		return highlightprefix;
	}

	/**
	 * @return the highlightsuffix
	 */
	public String getHighlightsuffix() {
		return highlightsuffix;
	}

	/**
	 * @param userid
	 *            the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * @param pagesize
	 *            the pagesize to set
	 */
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	/**
	 * @param offset
	 *            the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @param criterias
	 *            the criterias to set
	 */
	public void setCriterias(ArrayList<Criteria> criterias) {
		this.criterias = criterias;
	}

	/**
	 * @param orderby
	 *            the orderby to set
	 */
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	/**
	 * @param descending
	 *            the descending to set
	 */
	public void setDescending(int descending) {
		this.descending = descending;
	}

	/**
	 * @param highlightprefix
	 *            the highlightprefix to set
	 */
	public void setHighlightprefix(String highlightprefix) {
		this.highlightprefix = highlightprefix;
	}

	/**
	 * @param highlightsuffix
	 *            the highlightsuffix to set
	 */
	public void setHighlightsuffix(String highlightsuffix) {
		this.highlightsuffix = highlightsuffix;
	}

	/**
	 * The criteria list appears through the list's own toString output.
	 */
	public String toString() {
		return "SearchRequest=> userid:" + userid + " pagesize:" + pagesize
				+ " offset:" + offset + " criterias:" + criterias + " orderby:"
				+ orderby + " descending:" + descending + " highlightprefix:"
				+ highlightprefix + " highlightsuffix:" + highlightsuffix;
	}

	public String toXml() {
		XmlSerializer ser = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			ser.setOutput(writer);
			// Writes the XML declaration with UTF-8 encoding and standalone set to yes ahead of
			// the root element.
			ser.startDocument("UTF-8", true);

			ser.startTag("", "search");

			// userid, pagesize and offset are always written, in this order, right after the
			// opening search tag.
			ser.startTag("", "userid");
			ser.text(this.userid);
			ser.endTag("", "userid");

			ser.startTag("", "pagesize");
			ser.text(String.valueOf(this.pagesize));
			ser.endTag("", "pagesize");

			ser.startTag("", "offset");
			ser.text(String.valueOf(this.offset));
			ser.endTag("", "offset");

			// Each criterion becomes one criteria element holding field, value and occur, in list
			// order. An empty list yields no criteria elements.
			for (int i = 0; i < criterias.size(); i++) {
				ser.startTag("", "criteria");
				ser.startTag("", "field");
				ser.text(criterias.get(i).getField());
				ser.endTag("", "field");

				ser.startTag("", "value");
				ser.text(criterias.get(i).getValue());
				ser.endTag("", "value");

				ser.startTag("", "occur");
				// The occur setting is written as its integer code from getInt, not as a name.
				ser.text(Integer.toString(criterias.get(i).getOccur().getInt()));
				ser.endTag("", "occur");

				ser.endTag("", "criteria");
			}

			// The highlight markers are independent and optional: a null prefix or a null suffix
			// drops only its own element.
			if (this.highlightprefix != null) {
				ser.startTag("", "highlightprefix");
				ser.text(this.highlightprefix);
				ser.endTag("", "highlightprefix");
			}

			if (this.highlightsuffix != null) {
				ser.startTag("", "highlightsuffix");
				ser.text(this.highlightsuffix);
				ser.endTag("", "highlightsuffix");
			}

			// orderby and descending are written together or not at all. With orderby "name" and
			// descending 1, the output ends in <orderby>name</orderby><descending>1</descending>
			// before the closing search tag.
			if (this.orderby != null) {
				ser.startTag("", "orderby");
				ser.text(this.orderby);
				ser.endTag("", "orderby");

				ser.startTag("", "descending");
				ser.text(Integer.toString(this.descending));
				ser.endTag("", "descending");
			}

			ser.endTag("", "search");

			ser.endDocument();

			return writer.toString();
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from the serializer is rethrown as a new
			// IllegalArgumentException wrapping the original. Any other exception, such as an
			// IOException from the writer, becomes a RuntimeException, so the method throws no
			// checked exception.
			throw new IllegalArgumentException(e);
		} catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
