/*
 * Parses the XML reply to a token request into one ObtainTokenResponse, which getResponse returns.
 * startElement creates the package and team objects and reads feature flags from attributes inside
 * a feature list. endElement reads each element's text from the inherited builder into the
 * response and then clears that text. Three flags record whether parsing is inside a feature list,
 * an account-info block or a team-info block, and they decide which branch handles a tag. Many
 * feature properties depend on a value set by an earlier feature tag, so the order of elements in
 * the document matters.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.MearFeatureList;
import net.obmevia.aws.api.entity.ObtainTokenResponse;
import net.obmevia.aws.api.entity.PackageInfo;
import net.obmevia.aws.api.entity.TeamInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ObtainToken extends BaseSaxHandler {

	/**
	 * This object is filled in place as the parse proceeds, so reading it before parsing ends
	 * gives a partly filled response.
	 */
	private ObtainTokenResponse response = new ObtainTokenResponse();
	MearFeatureList mearFeatureList;
	/**
	 * Each flag is set by its own opening tag and cleared by the matching closing tag; the flags
	 * are checked before the tag name, so they take priority.
	 */
	boolean isFeatureList = false, isTeamInfo = false, isAccInfo = false;

	public ObtainToken() {

	}

	@Override
	public ApiResponse getResponse() {
		// Returns the live instance rather than a copy.
		return response;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// The superclass runs first so that its work on the same event is done before the text in
		// builder is read here.
		super.endElement(namespaceURI, localName, qName);
		// Inside a feature list, values come from attributes in startElement, so every end tag
		// except the list's own closing tag is ignored here.
		if (isFeatureList) {
			if (localName.equalsIgnoreCase("featurelist")) {
				isFeatureList = false;
			}

		} else if (isAccInfo) {
			if (localName.equalsIgnoreCase("accountinfo")) {
				isAccInfo = false;
			} else if (localName.equalsIgnoreCase("account")) {
				response.getAccInfoResponse().setAccount(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("email")) {
				response.getAccInfoResponse().setEmail(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("regyear")) {
				response.getAccInfoResponse().setRegyear(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("language")) {
				response.getAccInfoResponse().setLanguage(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("activateddate")) {
				response.getAccInfoResponse().setActivateddate(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("credentialstate")) {
				response.getAccInfoResponse().setCredentialstate(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("usedcapacity")) {
				// The capacity values must be whole numbers; other text throws
				// NumberFormatException out of the handler.
				response.getAccInfoResponse().setUsedcapacity(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("freecapacity")) {
				response.getAccInfoResponse().setFreecapacity(Long.parseLong(builder.toString().trim()));
			}
		} else if (localName.equalsIgnoreCase("status")) {
			// If the text is not an integer, the trace is printed and the status is stored as -999
			// instead of stopping the parse.
			int status = -999;
			try {
				status = Integer.parseInt(builder.toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			response.setStatus(status);
		} else if (localName.equalsIgnoreCase("token")) {
			response.setToken(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("inforelay")) {
			// The single field keeps the last relay seen, and the list keeps all of them. For
			// example, inforelay "a" then "b" leaves inforelay "b" and the list [a, b].
			response.setInforelay(builder.toString().trim());
			response.getRelayList().getInfoRelays().add(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("webrelay")) {
			response.setWebrelay(builder.toString().trim());
			response.getRelayList().getWebRelays().add(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("mediarelay")) {
			response.setMediarelay(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("navigate")) {
			response.setNavigate(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("searchserver")) {
			response.setSearchserver(builder.toString().trim());
			response.getRelayList().getSearchServers().add(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("chameleondb")) {
			response.setChameleonDB(builder.toString().trim());
			response.getRelayList().getChameleonDBs().add(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("jobrelay")) {
			response.setJobRelay(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("starton")) {
			response.setStartOnUrl(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("sps")) {
			response.setSpsUrl(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("time")) {
			response.setTime(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("id")) {
			// These package fields are written into whatever PackageInfo the response holds, which
			// is normally the one created when the package tag opened.
			response.getPackageinfo().setId(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("display")) {
			response.getPackageinfo().setDisplay(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("capacity")) {
			response.getPackageinfo().setCapacity(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("maxfilesize")) {
			response.getPackageinfo().setMaxfilesize(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("expire")) {
			response.getPackageinfo().setExpire(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("auxpasswordurl")) {
			response.setAuxpasswordurl(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("packageattrs")) {
			response.setPackageattrs(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("sharegroup")) {
			// Must be an integer; otherwise NumberFormatException propagates.
			response.setShareGroup(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("omnisearch")) {
			response.setOmniSearch(builder.toString().trim());
			response.getRelayList().getOmniSearchs().add(builder.toString().trim());
		} else if (isTeamInfo && localName.equalsIgnoreCase("commercialid")) {
			response.getTeamInfo().setCommercialid(builder.toString().trim());
		} else if (isTeamInfo && localName.equalsIgnoreCase("isadministrator")) {
			response.getTeamInfo().setIsAdministrator(Integer.parseInt(builder.toString().trim()));
		} else if (isTeamInfo && localName.equalsIgnoreCase("nickname")) {
			response.getTeamInfo().setNickName(builder.toString().trim());
		} else if (isTeamInfo && localName.equalsIgnoreCase("avatarurl")) {
			response.getTeamInfo().setAvatarUrl(builder.toString().trim());
		} else if (isTeamInfo && localName.equalsIgnoreCase("teaminfo")) {
			isTeamInfo = false;
			response.endTeamInfo();
		} else if (localName.equalsIgnoreCase("package")) {
			response.endPackageInfo();
		} else if (localName.equalsIgnoreCase("diskfreespace")) {
			response.setDiskFreeSpace(Long.parseLong(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("validateid")) {
			response.setValidateid(builder.toString().trim());
		}
		// Clearing after every end tag, including tags that matched no branch, keeps one element's
		// text from running into the next value read.
		builder.setLength(0);
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attributes);
		// Each package tag replaces the PackageInfo, so feature values parsed before a later
		// package tag are lost with the old object.
		if (localName.equalsIgnoreCase("package")) {
			response.setPackageinfo(new PackageInfo());
		} else if (localName.equalsIgnoreCase("featurelist")) {
			isFeatureList = true;
		} else if (localName.equalsIgnoreCase("accountinfo")) {
			isAccInfo = true;
		} else if (isFeatureList && localName.equalsIgnoreCase("property") && attributes.getValue("name").equalsIgnoreCase("BlockFreeAccFirstGate")) {
			response.getPackageinfo().setMearBlockFreeAccFirstGate(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && localName.equalsIgnoreCase("property") && attributes.getValue("name").equalsIgnoreCase("BlockFreeAccAfterFGate")) {
			response.getPackageinfo().setMearBlockFreeAccAfterFGate(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && localName.equalsIgnoreCase("feature") && attributes.getValue("name").equalsIgnoreCase("Download_and_Open")) {
			response.getPackageinfo().setDownloadAndOpen(Integer.valueOf(attributes.getValue("enable")));
		} else if (isFeatureList && response.getPackageinfo().getDownloadAndOpen() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("Download_and_Open")) {
			response.getPackageinfo().setDownloadAndOpen(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && localName.equalsIgnoreCase("feature") && attributes.getValue("name").equalsIgnoreCase("Omniapp")) {
			response.getPackageinfo().setOmniapp(Integer.valueOf(attributes.getValue("enable")));
		} else if (isFeatureList && response.getPackageinfo().getOmniapp() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("Omniapp")) {
			response.getPackageinfo().setOmniapp(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && localName.equalsIgnoreCase("feature") && attributes.getValue("name").equalsIgnoreCase("sps")
				&& attributes.getValue("enable").equalsIgnoreCase("1")) {
			// An enabled sps feature stores the marker "R", which lets the SPS and SPSproperty
			// properties below replace it with their own value.
			response.getPackageinfo().setSps("R");
		} else if (isFeatureList && !response.getPackageinfo().getSps().equals("0") && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("SPS")) {
			response.getPackageinfo().setSps(attributes.getValue("value"));
		} else if (isFeatureList && !response.getPackageinfo().getSps().equals("0") && response.getPackageinfo().getSps().trim().length() > 0
				&& localName.equalsIgnoreCase("property") && attributes.getValue("name").equalsIgnoreCase("SPSproperty")) {
			response.getPackageinfo().setSps(attributes.getValue("value"));
		} else if (isFeatureList && localName.equalsIgnoreCase("feature") && attributes.getValue("name").equalsIgnoreCase("Create_Public_Share")) {
			response.getPackageinfo().setEnableCreatePublicShare(Integer.valueOf(attributes.getValue("enable")));
		} else if (isFeatureList && localName.equalsIgnoreCase("feature") && attributes.getValue("name").equalsIgnoreCase("Search")) {
			response.getPackageinfo().setSearchEnable(Integer.valueOf(attributes.getValue("enable")));
		} else if (isFeatureList && response.getPackageinfo().getSearchEnable() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("file_name")) {
			response.getPackageinfo().setSearchFileName(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && response.getPackageinfo().getSearchEnable() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("full_text")) {
			response.getPackageinfo().setSearchFullText(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && response.getPackageinfo().getSearchEnable() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("omnistore")) {
			response.getPackageinfo().setSearchOmniStore(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && localName.equalsIgnoreCase("feature") && attributes.getValue("name").equalsIgnoreCase("PersonalPrivacyFilter")
				&& attributes.getValue("enable").equalsIgnoreCase("1")) {
			response.getPackageinfo().setPersonalPrivacyFilter(Integer.valueOf(attributes.getValue("enable")));
		} else if (isFeatureList && response.getPackageinfo().getPersonalPrivacyFilter() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("EnableRiskAlarm")) {
			response.getPackageinfo().setEnablePrivacyRiskAlarm(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && response.getPackageinfo().getPersonalPrivacyFilter() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("BlockRiskDownload")) {
			response.getPackageinfo().setBlockPrivacyRiskDownload(Integer.valueOf(attributes.getValue("value")));
		} else if (isFeatureList && response.getPackageinfo().getPersonalPrivacyFilter() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("Threshold")) {
			response.getPackageinfo().setPrivacyThreshold(Integer.valueOf(attributes.getValue("value")));
		} else if (localName.equalsIgnoreCase("teaminfo")) {
			isTeamInfo = true;
			response.setTeamInfo(new TeamInfo());
		} else if (isFeatureList && localName.equalsIgnoreCase("feature") && attributes.getValue("name").equalsIgnoreCase("offlinepreview")) {
			response.getPackageinfo().setOfflinePreview(Integer.parseInt(attributes.getValue("enable")));
		} else if (isFeatureList && response.getPackageinfo().getOfflinePreview() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("collaboration_offline")) {
			response.getPackageinfo().setCollaborationOffline(Integer.parseInt(attributes.getValue("value")));
		} else if (isFeatureList && response.getPackageinfo().getOfflinePreview() == 1 && localName.equalsIgnoreCase("property")
				&& attributes.getValue("name").equalsIgnoreCase("filesizelimit")) {
			// The value must parse as an int; parseInt throws NumberFormatException on other text.
			response.getPackageinfo().setFilesizeLimit(Integer.parseInt(attributes.getValue("value")));
		}
	}
}
