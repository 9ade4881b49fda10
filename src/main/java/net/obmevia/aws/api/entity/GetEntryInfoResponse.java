/*
 * Carries the metadata of one entry and can write it back out as a getentryinfo XML document.
 * toXml first writes the status and log message fields inherited from ApiResponse, then the fields
 * common to both branches, then one of two blocks chosen by _isfolder. The privacy flags, owner
 * and contributor are held here but toXml never writes them.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetEntryInfoResponse extends ApiResponse {
	
	private String _scrip;
	private boolean _isfolder ;
	private String _display;
	private String _parent;
	private boolean _isbackup ;
	private Attribute _attribute;
	private String _mimetype;
	/**
	 * _isinfected and _ishidden start false, so their elements read "0" until set.
	 */
	private boolean _isinfected = false;
	private boolean isprivacysuspect;
	private boolean isPrivacyRisk;
	private long _filesize;
	private String _createdtime;  
	private int _headversion;
	private boolean _ishidden = false;
	/**
	 * The boxed size starts at 0 rather than null, so toXml writes "0" by default. If setTreesize
	 * passes null, String.valueOf writes the text "null".
	 */
	private Long _treesize = (long)0;


	public boolean getIsFolder() {
		return _isfolder;
	}
	public void setIsFolder(boolean value) {
		_isfolder = value;
	}
	public String getScrip() {
		return _scrip;
	}
	public void setScrip(String scrip) {
		_scrip = scrip;
	}
	public String getDisplay() {
		return _display;
	}
	public void setDisplay(String value) {
		_display = value;
	}
	public String getParent() {
		return _parent;
	}
	public void setParent(String value) {
		_parent = value;
	}	
	public boolean getIsBackup() {
		return _isbackup;
	}
	public void setIsBackup(boolean value) {
		_isbackup = value;
	}
	public Attribute getAttribute() {
		return _attribute;
	}
	public void setAttribute(Attribute value) {
		_attribute = value;
	}	
	public String getMimetype() {
		return _mimetype;
	}
	public void setMimetype(String value) {
		_mimetype = value;
	}
	public boolean getIsInfected() {
		return _isinfected;
	}
	public void setIsInfected(boolean value) {
		_isinfected = value;
	}
	public long getFileSize() {
		return _filesize;
	}
	public void setFileSize(long value) {
		_filesize = value;
	}
	public String getCreatedTime() {
		return _createdtime;
	}
	public void setCreatedTime(String value) {
		_createdtime = value;
	}
	public int getHeadVersion() {
		return _headversion;
	}
	public void setHeadVersion(int value) {
		_headversion = value;
	}
	public boolean getIsHidden() {
		return _ishidden;
	}
	public void setIsHidden(boolean value) {
		_ishidden = value;
	}
	public Long getTreesize() {
		return _treesize;
	}
	public void setTreesize(Long _treesize) {
		this._treesize = _treesize;
	}
	public boolean isPrivacyRisk() {
		return isPrivacyRisk;
	}
	public void setPrivacyRisk(boolean isPrivacyRisk) {
		this.isPrivacyRisk = isPrivacyRisk;
	}
	public boolean isPrivacySuspect() {
		return isprivacysuspect;
	}
	public void setPrivacySuspect(boolean isprivacysuspect) {
		this.isprivacysuspect = isprivacysuspect;
	}
	//owner
		private String _owner;
		public String getOwner() {
			return _owner;
		}
		public void setOwner(String _owner) {
			this._owner = _owner;
		}
		//contributor
		private String _contributor;
		public String getContributor() {
			return _contributor;
		}
		public void setContributor(String _contributor) {
			this._contributor = _contributor;
		}
	
		/**
		 * Element order is fixed: status, logmessage, scrip, isfolder, display, parent, isbackup,
		 * attribute, then the branch-specific elements. All of them sit under one getentryinfo
		 * root.
		 */
		public String toXml() {
			XmlSerializer xmlser = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
	            xmlser.setOutput(writer);
	            xmlser.startDocument("UTF-8", true);
	            
	            xmlser.startTag("", "getentryinfo");
	            
	            xmlser.startTag("", "status");
	            xmlser.text(String.valueOf(_status));
	            xmlser.endTag("", "status");
	            
	            xmlser.startTag("", "logmessage");
	            xmlser.text(_logmessage);
	            xmlser.endTag("", "logmessage");
	            
	            xmlser.startTag("", "scrip");
	            xmlser.text(_scrip);
	            xmlser.endTag("", "scrip");
	            
	            xmlser.startTag("", "isfolder");
	            xmlser.text(_isfolder ?"1":"0");
	            xmlser.endTag("", "isfolder");
	            
	            xmlser.startTag("", "display");
	            xmlser.text(_display);
	            xmlser.endTag("", "display");
	            
	            xmlser.startTag("", "parent");
	            xmlser.text(_parent);
	            xmlser.endTag("", "parent");
	            
	            xmlser.startTag("", "isbackup");
	            xmlser.text(_isbackup ?"1":"0");
	            xmlser.endTag("", "isbackup");
	       
	            xmlser.startTag("", "attribute");
	            // The attribute's own XML is passed as text, so the serializer escapes its markup
	            // and it appears as an escaped string, not as child elements. _attribute must be
	            // set first; a null causes a NullPointerException, which the catch below wraps.
	            xmlser.text(_attribute.toXml());
	            xmlser.endTag("", "attribute");
	            
	            // When _isfolder is true, six elements are written: mimetype, isinfected,
	            // filesize, createdtime, headversion and treesize. Otherwise only ishidden is
	            // written. For example, a true flag with filesize 0 and treesize unset produces
	            // <filesize>0</filesize> and <treesize>0</treesize>.
	            if (_isfolder){//folder tag
	            	 xmlser.startTag("", "mimetype");
	 	            xmlser.text(_mimetype);
	 	            xmlser.endTag("", "mimetype");
	 	            
		             xmlser.startTag("", "isinfected");
		             xmlser.text(_isinfected ?"1":"0");
		             xmlser.endTag("", "isinfected");
	            
		             xmlser.startTag("", "filesize");
		             xmlser.text(String.valueOf(_filesize));
		             xmlser.endTag("", "filesize");
		             
		             xmlser.startTag("", "createdtime");
		             xmlser.text(_createdtime);
		             xmlser.endTag("", "createdtime");
		             
		             xmlser.startTag("", "headversion");
		             xmlser.text(String.valueOf(_headversion));
		             xmlser.endTag("", "headversion");
		             
		             xmlser.startTag("", "treesize");
		             xmlser.text(String.valueOf(_treesize));
		             xmlser.endTag("", "treesize");
	            }
	            else{//file tag
		            xmlser.startTag("", "ishidden");
		            xmlser.text(_ishidden ?"1":"0");
		            xmlser.endTag("", "ishidden");
	            }
	          
	            xmlser.endTag("", "getentryinfo");
	            xmlser.endDocument();

	            return writer.toString();
	         } catch (Exception e) {
	            throw new RuntimeException(e);
	         }
		}

}
