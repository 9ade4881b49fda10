/*
 * Builds a GetAccountInfoResponse from an account-info XML reply as a SAX parser streams it
 * through this handler. startElement creates the PackageInfo and TeamInfo holders when their
 * elements open, and inside featurelist it reads feature switches and their properties from tag
 * attributes. endElement copies each element's trimmed text into the response or into those
 * holders, then clears builder. The isTeamInfo and isFeatureList flags are set on open and cleared
 * on close, and they decide which branch a shared tag name such as nickname reaches. getResponse
 * hands back the one response object the handler fills.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAccountInfoResponse;
import net.obmevia.aws.api.entity.PackageInfo;
import net.obmevia.aws.api.entity.TeamInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAccountInfo extends BaseSaxHandler{

	/**
	 * Created once with the handler and never replaced or reset, so a second document parsed with
	 * the same instance would write into this same object.
	 */
	private GetAccountInfoResponse response = new GetAccountInfoResponse();

	/**
	 * True between <teaminfo> and </teaminfo>. While set, nickname goes to the TeamInfo instead of
	 * the account, and the commercialid, isadministrator and avatarurl branches can match.
	 */
	boolean isTeamInfo = false;
	
	/**
	 * True between <featurelist> and </featurelist>; every feature and property branch in
	 * startElement requires it.
	 */
	boolean isFeatureList = false ;
	
	/**
	 * Set when the Download_and_Open feature opens with enable="1", and cleared once the first
	 * whiteList property is taken, so at most one whiteList value is stored per enabled feature.
	 */
	boolean isDownloadWhiteList = false;
	
	public GetAccountInfo() {
		
	}

	/**
	 * Each end tag is matched case-insensitively against one else-if chain, so only the first
	 * matching branch runs. The featurelist check just below sits outside that chain and runs
	 * independently of it.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(isFeatureList && localName.equalsIgnoreCase("featurelist")) {
			isFeatureList = false;
		}
		
		if(localName.equalsIgnoreCase("status")) {
			// -999 remains the status when the text is not an integer; the exception is printed
			// and parsing continues, e.g. <status> abc </status> yields -999.
			int status = -999;
			try {
				status = Integer.parseInt(builder.toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.response.setStatus(status);
		} else if(localName.equalsIgnoreCase("account")) {
			this.response.setAccount(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("email")) {
			this.response.setEmail(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("regyear")) {
			this.response.setRegyear(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("language")) {
			this.response.setLanguage(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("activateddate")) {
			this.response.setActivateddate(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("credential")) {
			this.response.setCredential(builder.toString().trim());
		}else if (localName.equalsIgnoreCase("credentialstate")) {
			this.response.setCredentialstate(builder.toString().trim());
		}else if (!isTeamInfo && localName.equalsIgnoreCase("nickname")) {
			this.response.setNickName(builder.toString().trim());
		}else if (localName.equalsIgnoreCase("avatarid")) {
			this.response.setAvatarid(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("sourcetype")) {
			this.response.setSourcetype(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("pwdexpiredtime")) {
			// Unlike status, a non-numeric value here throws NumberFormatException out of
			// endElement and stops the parse. The same holds for every Long.parseLong and
			// Integer.parseInt call below.
			this.response.setPwdexpiredtime(Long.parseLong(builder.toString().trim()));
		} else if(localName.equalsIgnoreCase("id")) {
			// The package fields write into the PackageInfo made when <package> opened, so they
			// rely on that element enclosing them.
			this.response.getPackageinfo().setId(builder.toString().trim());
		}
		else if ( localName.equalsIgnoreCase("display")) {
			this.response.getPackageinfo().setDisplay(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("capacity")) {
			this.response.getPackageinfo().setCapacity(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("maxfilesize")) {
			this.response.getPackageinfo().setMaxfilesize(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("sharegroup")) {
			this.response.getPackageinfo().setSharegroup(Integer.parseInt(builder.toString().trim()));
		} else if(localName.equalsIgnoreCase("expire")) {
			this.response.getPackageinfo().setExpire(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("usedcapacity")) {
			this.response.setUsedcapacity(Long.parseLong(builder.toString().trim()));
		} else if(localName.equalsIgnoreCase("freecapacity")) {
			this.response.setFreecapacity(Long.parseLong(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("packageattrs")) {
			this.response.setPackageattrs(builder.toString().trim());
		}
		else if (isTeamInfo && localName.equalsIgnoreCase("commercialid")) {
			this.response.getTeamInfo().setCommercialid(builder.toString().trim());
		} else if(isTeamInfo && localName.equalsIgnoreCase("isadministrator")) {
			this.response.getTeamInfo().setIsAdministrator(Integer.parseInt(builder.toString().trim()));
		} else if(isTeamInfo && localName.equalsIgnoreCase("nickname")) {
			this.response.getTeamInfo().setNickName(builder.toString().trim());
		} else if(isTeamInfo && localName.equalsIgnoreCase("avatarurl")) {
			this.response.getTeamInfo().setAvatarUrl(builder.toString().trim());
		} else if (isTeamInfo && localName.equalsIgnoreCase("teaminfo")) {
			// Clearing the flag on </teaminfo> sends any later nickname tag back to the account.
			isTeamInfo = false;
		}else if (localName.equalsIgnoreCase("diskfreespace")) {
			this.response.setDiskFreeSpace(Long.parseLong(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("homecloudusedspacemb")) {
			this.response.setHomecloudusedspacemb(Long.parseLong(builder.toString().trim()));
		}
		
		// Clears the collected text so the next element's value does not start with this one's.
		builder.setLength(0);
	}

	/**
	 * Feature elements carry an enable attribute, and property elements carry a name/value pair.
	 * Branch order matters here: most properties are applied only after the branch for their
	 * feature has stored an enabled value. For example, file_name is read only once Search has set
	 * getSearchEnable() to 1.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("package")) {
			// A fresh PackageInfo per <package> is the object that endElement's id, display and
			// capacity branches, and the feature branches below, write into.
			this.response.setPackageinfo(new PackageInfo());
		} else if (localName.equalsIgnoreCase("teaminfo")) {
			isTeamInfo = true;
			// Creating the TeamInfo here gives the isTeamInfo branches of endElement an object to
			// fill.
			this.response.setTeamInfo(new TeamInfo());
		} else if (localName.equalsIgnoreCase("featurelist")) {
			isFeatureList = true ;
		} else if(isFeatureList && localName.equalsIgnoreCase("property") 
				&& attributes.getValue("name").equalsIgnoreCase("BlockFreeAccFirstGate")) {
			// The two BlockFreeAcc properties are read inside any feature, with no enable check.
			this.response.getPackageinfo().setMearBlockFreeAccFirstGate(Integer.valueOf(attributes.getValue("value")));
		} else if(isFeatureList && localName.equalsIgnoreCase("property") 
				&& attributes.getValue("name").equalsIgnoreCase("BlockFreeAccAfterFGate")) {
			this.response.getPackageinfo().setMearBlockFreeAccAfterFGate(Integer.valueOf(attributes.getValue("value")));
		} else if(isFeatureList && localName.equalsIgnoreCase("feature") 
				&& attributes.getValue("name").equalsIgnoreCase("Download_and_Open")) {
			this.response.getPackageinfo().setDownloadAndOpen(Integer.valueOf(attributes.getValue("enable")));
			// Arms the single whiteList read below only when the feature is enabled.
			this.isDownloadWhiteList = this.response.getPackageinfo().getDownloadAndOpen() == 1 ? true: false;
		} else if(isFeatureList && this.response.getPackageinfo().getDownloadAndOpen() == 1 &&
				localName.equalsIgnoreCase("property") 
				&& attributes.getValue("name").equalsIgnoreCase("Download_and_Open")) {
			// This property overwrites the same field that the feature's enable attribute set. If
			// its value is not 1, the download_whiteList_enable and whiteList branches below stop
			// matching; e.g. enable="1" followed by value="0" leaves the whitelist unset.
			this.response.getPackageinfo().setDownloadAndOpen(Integer.valueOf(attributes.getValue("value")));
		} else if(isFeatureList && this.response.getPackageinfo().getDownloadAndOpen() == 1 &&
				localName.equalsIgnoreCase("property") 
				&& attributes.getValue("name").equalsIgnoreCase("download_whiteList_enable")) {
			this.response.getPackageinfo().setDownloadWhiteListEnable(Integer.valueOf(attributes.getValue("value")));
		} else if(this.isDownloadWhiteList && isFeatureList && this.response.getPackageinfo().getDownloadAndOpen() == 1 &&
				localName.equalsIgnoreCase("property") 
				&& attributes.getValue("name").equalsIgnoreCase("whiteList")) {
			this.response.getPackageinfo().setDownloadWhiteList(attributes.getValue("value"));
			// Disarms the flag so a later whiteList property cannot replace the stored one.
			this.isDownloadWhiteList = false ;
		} else if(isFeatureList && localName.equalsIgnoreCase("feature") 
				&& attributes.getValue("name").equalsIgnoreCase("Office_Doc_Online_Edit")) {
			this.response.getPackageinfo().setOfficeDocOnlineEdit(Integer.valueOf(attributes.getValue("enable")));
		} else if(isFeatureList && localName.equalsIgnoreCase("feature") &&
				attributes.getValue("name").equalsIgnoreCase("Omniapp")) {
			this.response.getPackageinfo().setOmniapp(Integer.valueOf(attributes.getValue("enable")));
		} else if(isFeatureList && this.response.getPackageinfo().getOmniapp() == 1
				&& localName.equalsIgnoreCase("property") 
				&& attributes.getValue("name").equalsIgnoreCase("Omniapp")) {
			this.response.getPackageinfo().setOmniapp(Integer.valueOf(attributes.getValue("value")));
		} else if(isFeatureList && localName.equalsIgnoreCase("feature") 
				&& attributes.getValue("name").equalsIgnoreCase("sps") 
				&& attributes.getValue("enable").equalsIgnoreCase("1")) {
			// Marks SPS as on with "R" until an SPS or SPSproperty property replaces it with its
			// own value.
			this.response.getPackageinfo().setSps("R");
		} else if(isFeatureList && !this.response.getPackageinfo().getSps().equals("0")
				&& localName.equalsIgnoreCase("property") 
				&& attributes.getValue("name").equalsIgnoreCase("SPS")) {
			// Taken whenever the current sps is not "0"; the SPSproperty branch below also needs
			// it to be non-blank. Each match overwrites the previous value, so the last matching
			// property wins.
			this.response.getPackageinfo().setSps(attributes.getValue("value"));
		}else if(isFeatureList && !this.response.getPackageinfo().getSps().equals("0") &&
				this.response.getPackageinfo().getSps().trim().length() > 0 && 
				localName.equalsIgnoreCase("property") 
				&& attributes.getValue("name").equalsIgnoreCase("SPSproperty")) {
			this.response.getPackageinfo().setSps(attributes.getValue("value"));
		} else if(isFeatureList && localName.equalsIgnoreCase("feature")
				&& attributes.getValue("name").equalsIgnoreCase("Create_Public_Share")) {
			this.response.getPackageinfo().setEnableCreatePublicShare(Integer.valueOf(attributes.getValue("enable")));
		} else if(isFeatureList && localName.equalsIgnoreCase("feature") && 
				attributes.getValue("name").equalsIgnoreCase("Search")) {
			this.response.getPackageinfo().setSearchEnable(Integer.valueOf(attributes.getValue("enable")));
		} else if(isFeatureList && this.response.getPackageinfo().getSearchEnable() == 1 && 
				localName.equalsIgnoreCase("property") &&
				attributes.getValue("name").equalsIgnoreCase("file_name")) {
			this.response.getPackageinfo().setSearchFileName(Integer.valueOf(attributes.getValue("value")));
		}  else if(isFeatureList && this.response.getPackageinfo().getSearchEnable() == 1 && 
				localName.equalsIgnoreCase("property") &&
				attributes.getValue("name").equalsIgnoreCase("full_text")) {
			this.response.getPackageinfo().setSearchFullText(Integer.valueOf(attributes.getValue("value")));
		}  else if(isFeatureList && this.response.getPackageinfo().getSearchEnable() == 1 && 
				localName.equalsIgnoreCase("property") &&
				attributes.getValue("name").equalsIgnoreCase("omnistore")) {
			this.response.getPackageinfo().setSearchOmniStore(Integer.valueOf(attributes.getValue("value")));
		} else if(isFeatureList && localName.equalsIgnoreCase("feature") &&
				attributes.getValue("name").equalsIgnoreCase("PersonalPrivacyFilter") &&
				attributes.getValue("enable").equalsIgnoreCase("1") ) {
			// Stored only when enable is "1", so the EnableRiskAlarm, BlockRiskDownload and
			// Threshold properties below are read only under an enabled filter.
			this.response.getPackageinfo().setPersonalPrivacyFilter(Integer.valueOf(attributes.getValue("enable")));
		} else if(isFeatureList && 
				this.response.getPackageinfo().getPersonalPrivacyFilter() == 1
				&& localName.equalsIgnoreCase("property") &&
				attributes.getValue("name").equalsIgnoreCase("EnableRiskAlarm")) {
			this.response.getPackageinfo().setEnablePrivacyRiskAlarm(Integer.valueOf(attributes.getValue("value")));
		} else if(isFeatureList && 
				this.response.getPackageinfo().getPersonalPrivacyFilter() == 1
				&& localName.equalsIgnoreCase("property") &&
				attributes.getValue("name").equalsIgnoreCase("BlockRiskDownload")) {
			this.response.getPackageinfo().setBlockPrivacyRiskDownload(Integer.valueOf(attributes.getValue("value")));
		} else if(isFeatureList && 
				this.response.getPackageinfo().getPersonalPrivacyFilter() == 1
				&& localName.equalsIgnoreCase("property") &&
				attributes.getValue("name").equalsIgnoreCase("Threshold")) {
			this.response.getPackageinfo().setPrivacyThreshold(Integer.valueOf(attributes.getValue("value")));
		} else if (localName.equalsIgnoreCase("teaminfo")) {
			isTeamInfo = true;
			response.setTeamInfo(new TeamInfo());
		} else if(isFeatureList && localName.equalsIgnoreCase("feature") && attributes.getValue("name").equalsIgnoreCase("offlinepreview")) {
			// The collaboration_offline and filesizelimit properties are applied only after this
			// has set offline preview to 1.
			this.response.getPackageinfo().setOfflinePreview(Integer.parseInt(attributes.getValue("enable")));
		} else if(isFeatureList && this.response.getPackageinfo().getOfflinePreview() == 1 && localName.equalsIgnoreCase("property") && 
				attributes.getValue("name").equalsIgnoreCase("collaboration_offline")) {
			this.response.getPackageinfo().setCollaborationOffline(Integer.parseInt(attributes.getValue("value")));
		} else if(isFeatureList && this.response.getPackageinfo().getOfflinePreview() == 1 && localName.equalsIgnoreCase("property") && 
				attributes.getValue("name").equalsIgnoreCase("filesizelimit")) {
			this.response.getPackageinfo().setFilesizeLimit(Integer.parseInt(attributes.getValue("value")));
		} 
	}

	@Override
	public ApiResponse getResponse() {
		// Returns the field itself, which is the object this handler has been filling during the
		// parse.
		return response;
	}
	
	/**
	 * Decodes the Base64 text with decodeFast and reads the bytes as UTF-8, returning an empty
	 * string if that charset is reported unsupported.
	 */
	private String b64decode(String s) {
		try {
			return new String(Base64.decodeFast(s), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
