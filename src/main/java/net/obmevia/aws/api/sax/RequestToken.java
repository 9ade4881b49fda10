/*
 * Parses a token reply with SAX into a RequestTokenResponse, or into a subclass's response passed
 * to the protected constructor. startElement opens package and teaminfo objects and sets the
 * featurelist, accountinfo and teaminfo flags. endElement routes each closing tag's trimmed text
 * by those flags and clears each flag when its block closes. Feature and property tags inside
 * featurelist are handled at their start tag by feature, which writes into whatever PackageInfo
 * the response holds at that moment.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.PackageInfo;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.entity.TeamInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler of the token reply, read as ObtainToken reads it; the subclasses fill their own
 * response type. Repeated relay elements are collected in the relay list, and the field keeps the
 * last one. Feature values come from the attributes of featurelist's feature and property tags.
 */
public class RequestToken extends BaseSaxHandler {

	/**
	 * Set once by a constructor and filled in place, so a second parse with the same handler
	 * writes into the same object.
	 */
	protected RequestTokenResponse response;
	/**
	 * isFeatureList makes endElement ignore all text inside featurelist; isAccInfo sends tags only
	 * to the account info; isTeamInfo just enables the team tags on top of the normal ones.
	 */
	boolean isFeatureList = false, isTeamInfo = false, isAccInfo = false;

	public RequestToken() {
		this(new RequestTokenResponse());
	}

	/**
	 * Lets a subclass supply its own response subtype, which all parsing below then fills.
	 */
	protected RequestToken(RequestTokenResponse response) {
		this.response = response;
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		String text = builder.toString().trim();
		// Checked first: inside featurelist no end tag is stored, since features come from
		// start-tag attributes.
		if (isFeatureList) {
			if (localName.equalsIgnoreCase("featurelist")) {
				isFeatureList = false;
			}
		} else if (isAccInfo) {
			if (localName.equalsIgnoreCase("accountinfo")) {
				isAccInfo = false;
			} else if (localName.equalsIgnoreCase("account")) {
				response.getAccInfoResponse().setAccount(text);
			} else if (localName.equalsIgnoreCase("email")) {
				response.getAccInfoResponse().setEmail(text);
			} else if (localName.equalsIgnoreCase("regyear")) {
				response.getAccInfoResponse().setRegyear(text);
			} else if (localName.equalsIgnoreCase("language")) {
				response.getAccInfoResponse().setLanguage(text);
			} else if (localName.equalsIgnoreCase("activateddate")) {
				response.getAccInfoResponse().setActivateddate(text);
			} else if (localName.equalsIgnoreCase("credentialstate")) {
				response.getAccInfoResponse().setCredentialstate(text);
			} else if (localName.equalsIgnoreCase("usedcapacity")) {
				// Capacities are parsed as longs; an empty or non-numeric value throws
				// NumberFormatException.
				response.getAccInfoResponse().setUsedcapacity(Long.parseLong(text));
			} else if (localName.equalsIgnoreCase("freecapacity")) {
				response.getAccInfoResponse().setFreecapacity(Long.parseLong(text));
			}
		} else if (localName.equalsIgnoreCase("status")) {
			// -999 marks a status that could not be parsed.
			int status = -999;
			try {
				status = Integer.parseInt(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response.setStatus(status);
		} else if (localName.equalsIgnoreCase("token")) {
			response.setToken(text);
		} else if (localName.equalsIgnoreCase("inforelay")) {
			response.setInforelay(text);
			// The field keeps the last inforelay while the list keeps all of them; e.g. tags r1
			// then r2 leave inforelay r2 and the list [r1, r2].
			response.getRelayList().getInfoRelays().add(text);
		} else if (localName.equalsIgnoreCase("webrelay")) {
			response.setWebrelay(text);
			response.getRelayList().getWebRelays().add(text);
		} else if (localName.equalsIgnoreCase("mailrelay")) {
			response.setMailRelay(text);
			response.getRelayList().getMailRelays().add(text);
		} else if (localName.equalsIgnoreCase("mediarelay")) {
			// mediarelay, navigate, jobrelay and the other single fields are not listed; a
			// repeated tag simply overwrites.
			response.setMediarelay(text);
		} else if (localName.equalsIgnoreCase("navigate")) {
			response.setNavigate(text);
		} else if (localName.equalsIgnoreCase("searchserver")) {
			response.setSearchserver(text);
			response.getRelayList().getSearchServers().add(text);
		} else if (localName.equalsIgnoreCase("chameleondb")) {
			response.setChameleonDB(text);
			response.getRelayList().getChameleonDBs().add(text);
		} else if (localName.equalsIgnoreCase("jobrelay")) {
			response.setJobRelay(text);
		} else if (localName.equalsIgnoreCase("dpm")) {
			response.setDpm(text);
		} else if (localName.equalsIgnoreCase("omnisearch")) {
			response.setOmniSearch(text);
			response.getRelayList().getOmniSearchs().add(text);
		} else if (localName.equalsIgnoreCase("starton")) {
			response.setStartOnUrl(text);
		} else if (localName.equalsIgnoreCase("sps")) {
			response.setSpsUrl(text);
		} else if (localName.equalsIgnoreCase("time")) {
			response.setTime(text);
		} else if (localName.equalsIgnoreCase("id")) {
			// id, display, capacity, maxfilesize and expire always go to the current PackageInfo,
			// whichever block they sit in, unless inside accountinfo or featurelist.
			response.getPackageinfo().setId(text);
		} else if (localName.equalsIgnoreCase("display")) {
			response.getPackageinfo().setDisplay(text);
		} else if (localName.equalsIgnoreCase("capacity")) {
			response.getPackageinfo().setCapacity(text);
		} else if (localName.equalsIgnoreCase("maxfilesize")) {
			response.getPackageinfo().setMaxfilesize(text);
		} else if (localName.equalsIgnoreCase("expire")) {
			response.getPackageinfo().setExpire(text);
		} else if (localName.equalsIgnoreCase("auxpasswordurl")) {
			response.setAuxpasswordurl(text);
		} else if (localName.equalsIgnoreCase("validateid")) {
			response.setValidateid(text);
		} else if (localName.equalsIgnoreCase("midwaytoken")) {
			response.setMidwayToken(text);
		} else if (localName.equalsIgnoreCase("ticketdeliverymethod")) {
			response.setTicketDeliveryMethod(text);
		} else if (localName.equalsIgnoreCase("packageattrs")) {
			response.setPackageattrs(text);
		} else if (localName.equalsIgnoreCase("sharegroup")) {
			response.setShareGroup(Integer.parseInt(text));
		} else if (isTeamInfo && localName.equalsIgnoreCase("commercialid")) {
			response.getTeamInfo().setCommercialid(text);
		} else if (isTeamInfo && localName.equalsIgnoreCase("isadministrator")) {
			response.getTeamInfo().setIsAdministrator(Integer.parseInt(text));
		} else if (isTeamInfo && localName.equalsIgnoreCase("nickname")) {
			response.getTeamInfo().setNickName(text);
		} else if (isTeamInfo && localName.equalsIgnoreCase("teaminfo")) {
			// Clearing the flag stops later commercialid, isadministrator and nickname tags from
			// going to the team info.
			isTeamInfo = false;
			response.endTeamInfo();
		} else if (localName.equalsIgnoreCase("package")) {
			// Unlike teaminfo, the package end tag has no flag; each package start replaces the
			// PackageInfo, and its end calls endPackageInfo.
			response.endPackageInfo();
		} else if (localName.equalsIgnoreCase("diskfreespace")) {
			response.setDiskFreeSpace(Long.parseLong(text));
		}
		// Cleared after every end tag, including skipped ones inside featurelist, so text never
		// carries into the next element.
		builder.setLength(0);
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attributes);
		// Package and teaminfo get fresh objects at their start tag so the child end tags that
		// follow have somewhere to write.
		if (localName.equalsIgnoreCase("package")) {
			response.setPackageinfo(new PackageInfo());
		} else if (localName.equalsIgnoreCase("featurelist")) {
			isFeatureList = true;
		} else if (localName.equalsIgnoreCase("accountinfo")) {
			isAccInfo = true;
		} else if (localName.equalsIgnoreCase("teaminfo")) {
			isTeamInfo = true;
			response.setTeamInfo(new TeamInfo());
		} else if (isFeatureList && (localName.equalsIgnoreCase("feature") || localName.equalsIgnoreCase("property"))) {
			feature(localName.equalsIgnoreCase("feature"), attributes.getValue("name"), attributes);
		}
	}

	/**
	 * A feature tag carries enable, a property tag value. A property counts only while its feature
	 * is enabled, so a feature must come before its properties.
	 */
	private void feature(boolean isFeature, String name, Attributes attributes) {
		PackageInfo p = response.getPackageinfo();
		String enable = attributes.getValue("enable");
		String value = attributes.getValue("value");
		if (isFeature) {
			if (name.equalsIgnoreCase("Download_and_Open")) {
				// A feature tag whose enable is "1" sets 1 here, which turns on the properties
				// gated on this setting below.
				p.setDownloadAndOpen(Integer.parseInt(enable));
			} else if (name.equalsIgnoreCase("Office_Doc_Online_Edit")) {
				p.setOfficeDocOnlineEdit(Integer.parseInt(enable));
			} else if (name.equalsIgnoreCase("Omniapp")) {
				p.setOmniapp(Integer.parseInt(enable));
			} else if (name.equalsIgnoreCase("sps") && enable.equals("1")) {
				p.setSps("R");
			} else if (name.equalsIgnoreCase("Create_Public_Share")) {
				p.setEnableCreatePublicShare(Integer.parseInt(enable));
			} else if (name.equalsIgnoreCase("Search")) {
				p.setSearchEnable(Integer.parseInt(enable));
			} else if (name.equalsIgnoreCase("PersonalPrivacyFilter") && enable.equals("1")) {
				p.setPersonalPrivacyFilter(1);
			} else if (name.equalsIgnoreCase("offlinepreview")) {
				p.setOfflinePreview(Integer.parseInt(enable));
			}
		} else if (name.equalsIgnoreCase("BlockFreeAccFirstGate")) {
			// These two properties are read regardless of any feature flag.
			p.setMearBlockFreeAccFirstGate(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("BlockFreeAccAfterFGate")) {
			p.setMearBlockFreeAccAfterFGate(Integer.parseInt(value));
		} else if (p.getDownloadAndOpen() == 1 && name.equalsIgnoreCase("Download_and_Open")) {
			p.setDownloadAndOpen(Integer.parseInt(value));
		} else if (p.getDownloadAndOpen() == 1 && name.equalsIgnoreCase("download_whiteList_enable")) {
			p.setDownloadWhiteListEnable(Integer.parseInt(value));
		} else if (p.getDownloadAndOpen() == 1 && name.equalsIgnoreCase("whiteList")) {
			p.setDownloadWhiteList(value);
		} else if (p.getOmniapp() == 1 && name.equalsIgnoreCase("Omniapp")) {
			p.setOmniapp(Integer.parseInt(value));
		} else if (!p.getSps().equals("0") && (name.equalsIgnoreCase("SPS")
				|| name.equalsIgnoreCase("SPSproperty") && p.getSps().trim().length() > 0)) {
			p.setSps(value);
		} else if (p.getSearchEnable() == 1 && name.equalsIgnoreCase("file_name")) {
			p.setSearchFileName(Integer.parseInt(value));
		} else if (p.getSearchEnable() == 1 && name.equalsIgnoreCase("full_text")) {
			p.setSearchFullText(Integer.parseInt(value));
		} else if (p.getSearchEnable() == 1 && name.equalsIgnoreCase("omnistore")) {
			p.setSearchOmniStore(Integer.parseInt(value));
		} else if (p.getPersonalPrivacyFilter() == 1 && name.equalsIgnoreCase("EnableRiskAlarm")) {
			p.setEnablePrivacyRiskAlarm(Integer.parseInt(value));
		} else if (p.getPersonalPrivacyFilter() == 1 && name.equalsIgnoreCase("BlockRiskDownload")) {
			p.setBlockPrivacyRiskDownload(Integer.parseInt(value));
		} else if (p.getPersonalPrivacyFilter() == 1 && name.equalsIgnoreCase("Threshold")) {
			p.setPrivacyThreshold(Integer.parseInt(value));
		} else if (p.getOfflinePreview() == 1 && name.equalsIgnoreCase("collaboration_offline")) {
			p.setCollaborationOffline(Integer.parseInt(value));
		} else if (p.getOfflinePreview() == 1 && name.equalsIgnoreCase("filesizelimit")) {
			p.setFilesizeLimit(Integer.parseInt(value));
		}
	}
}
