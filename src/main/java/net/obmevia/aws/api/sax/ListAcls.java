/*
 * Builds a ListAclsResponse from SAX callbacks, one Entry per Entry element. startElement opens an
 * Entry and also raises one of three sub-mode flags: bind, entitymode or surrogateInfo. endElement
 * checks those flags first, so a child tag is routed to the innermost open block before the plain
 * Entry fields are tried. Each finished bind is added to the current Entry's bind list, and each
 * finished Entry is added to the response. Status and Logmessage are read only outside Entries.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Bind;
import net.obmevia.aws.api.entity.Entry;
import net.obmevia.aws.api.entity.ListAclsResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListAcls extends BaseSaxHandler {
	/**
	 * The Bind being filled between bind tags; it is added to currentEntry when bind closes.
	 */
	Bind bind;
	Entry currentEntry;
	private ListAclsResponse response = new ListAclsResponse();
	boolean isEntry = false;
	boolean isBind = false;
	boolean isEntityMode = false;
	boolean isSurrogateInfo = false;

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (isEntry) {
			// Sub-mode order matters: bind, then entitymode, then surrogateInfo, then plain
			// fields. For example, userId inside surrogateInfo goes to the surrogate map instead
			// of overwriting the Entry's userid.
			if (isBind) {
				if (localName.equalsIgnoreCase("bind")) {
					currentEntry.getBindList().add(bind);
					isBind = false;
				} else if (localName.equalsIgnoreCase("fileext")) {
					bind.setExt(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("ispositive")) {
					// ispositive is true only for the exact text 1.
					if (builder.toString().trim().equals("1")) {
						bind.setIspositive(true);
					} else {
						bind.setIspositive(false);
					}
				}
				builder.setLength(0);
			} else if(isEntityMode) {
				if (localName.equalsIgnoreCase("contributor")) {
					currentEntry.entityModeContributor = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("teamMember")) {
					currentEntry.entityModeTeamMember = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("entitymode")) {
					isEntityMode = false;
				} 
				builder.setLength(0);
			} else if(isSurrogateInfo) {
				if (localName.equalsIgnoreCase("surrogateInfo")) {
					isSurrogateInfo = false;
				} else if (localName.equalsIgnoreCase("userId")) {
					// Stores surrogate data as map pairs under the fixed keys "userId" and
					// "nickname"; a repeat tag overwrites the earlier value for that key.
					currentEntry.getSurrogateList().put("userId", builder.toString().trim());
				} else if (localName.equalsIgnoreCase("nickname")) {
					currentEntry.getSurrogateList().put("nickname", builder.toString().trim());
				} 
				builder.setLength(0);
			} else {

				// Plain Entry fields; reached only when no bind, entitymode or surrogateInfo block
				// is open.
				if (localName.equalsIgnoreCase("Entry")) {
					response.getEntryList().add(currentEntry);
					isEntry = false;
				} else if (localName.equalsIgnoreCase("userid")) {
					currentEntry.setUserid(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("usernickname")) {
					currentEntry.setUsernickname(builder.toString().trim());
				} else  if (localName.equalsIgnoreCase("entryid")) {
					currentEntry.setEntryid(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("isfolder")) {
					// Empty or non-numeric text throws NumberFormatException.
					currentEntry.setIsfolder(Integer.parseInt(builder.toString().trim()));
				} else if (localName.equalsIgnoreCase("rawentryname")) {
					currentEntry.setRawentryname(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("time")) {
					currentEntry.setTime(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("ispasswordaccess")) {
					// Text 1 gives true; anything else gives false.
					currentEntry.setPasswordAccess(builder.toString().trim().equals("1") ? true : false);
				} else if (localName.equalsIgnoreCase("nonmemberprivilege")) {
					currentEntry.setNonmemberprivilege(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("privilege")) {
					currentEntry.setPrivilege(builder.toString().trim());
				} else if(localName.equalsIgnoreCase("rootfolderid")) {
					currentEntry.setRootFolderId(builder.toString().trim());
				} else if(localName.equalsIgnoreCase("isbulletin")) {
					currentEntry.setBulletin(builder.toString().trim().equals("1") ? true : false);
				} else if(localName.equalsIgnoreCase("issection")) {
					currentEntry.setSection(builder.toString().trim().equals("1") ? true : false);
				} else if(localName.equalsIgnoreCase("markid")) {
					currentEntry.setMark(builder.toString().trim().equals("1") ? true : false);
				} else if(localName.equalsIgnoreCase("alias")) {
					currentEntry.setAlias(builder.toString().trim());
				} else if(localName.equalsIgnoreCase("quota")) {
					// quota, used and filesizelimit are parsed as long, so sizes above the int
					// range fit. Empty text throws NumberFormatException.
					currentEntry.setQuota(Long.parseLong(builder.toString().trim()));
				} else if(localName.equalsIgnoreCase("used")) {
					currentEntry.setUsed(Long.parseLong(builder.toString().trim()));
				} else if(localName.equalsIgnoreCase("filesizelimit")) {
					currentEntry.setFilesizelimit(Long.parseLong(builder.toString().trim()));
				} else if(localName.equalsIgnoreCase("projectexpiredtime")) {
					currentEntry.setProjectexpiredtime(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("isprivacyrisk")) {
					// "1".equalsIgnoreCase never throws, even for empty text; empty text gives
					// false.
					currentEntry.setIsPrivacyrisk("1".equalsIgnoreCase(builder.toString().trim()) ? true : false);
				} else if(localName.equalsIgnoreCase("isprivacysuspect")) {
					currentEntry.setIsPrivacysuspect("1".equalsIgnoreCase(builder.toString().trim()) ? true : false);
				}
			}
		} else if (localName.equalsIgnoreCase("Status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("Logmessage")) {
			response.setLogmessage(builder.toString().trim());
		}
		// Also runs after the sub-mode branches, which have already cleared the buffer.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// A bind, entitymode or surrogateInfo start tag raises its flag; the flag drops again at
		// its own end tag.
		if (localName.equalsIgnoreCase("Entry")) {
			currentEntry = new Entry();
			isEntry = true;
		} else if (localName.equalsIgnoreCase("bind")) {
			bind = new Bind();
			isBind = true;
		} else if(localName.equalsIgnoreCase("entitymode")) {
			isEntityMode = true;
		} else if(localName.equalsIgnoreCase("surrogateInfo"))  {
			isSurrogateInfo = true; 
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	private String b64decode(String base64Str) {
		try {
			// Decodes Base64 to bytes and reads them as UTF-8; returns an empty string if the
			// charset is rejected.
			return new String(Base64.decodeFast(base64Str), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
