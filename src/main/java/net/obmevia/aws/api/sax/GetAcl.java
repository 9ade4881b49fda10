/*
 * Builds a GetAclResponse from an access-list reply streamed through SAX. startElement opens an
 * Acl or Bind object and sets isAcl or isBind. While a flag is on, endElement fills that object
 * from its child text and, on the closing tag, appends it to the response's list. With neither
 * flag on, end tags set the top-level status, share, quota and expiry fields; builder is cleared
 * after every end tag.
 */
package net.obmevia.aws.api.sax;

import java.util.ArrayList;

import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Bind;
import net.obmevia.aws.api.entity.GetAclResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAcl extends BaseSaxHandler {

	/**
	 * Filled across the whole parse and never reset, so each handler instance serves one document.
	 */
	GetAclResponse response = new GetAclResponse();
	boolean isAcl = false;
	boolean isEntityMode = false;
	boolean isBind = false;
	/**
	 * The Acl under construction, replaced on each <acl>; endElement sets its fields until </acl>.
	 */
	Acl nowAcl;
	Bind bind;
	/**
	 * Created on the first </surrogates> and kept across tags, so repeated surrogates elements
	 * accumulate in document order.
	 */
	ArrayList<String> surrogates;

	public GetAcl() {

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// The isAcl branch is tested first, so while inside an acl element even a status tag never
		// reaches the top-level fields.
		if (isAcl) {
			if (localName.equalsIgnoreCase("shareforuserid")) {
				this.nowAcl.shareForUserid = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("privilege")) {
				this.nowAcl.privilege = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("entitymode")) {
				isEntityMode = false;
			} else if (isEntityMode && localName.equalsIgnoreCase("contributor")) {
				this.nowAcl.entityModeContributor = builder.toString().trim();
			} else if (isEntityMode && localName.equalsIgnoreCase("teamMember")) {
				this.nowAcl.entityModeTeamMember = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("sharefordisplayname")) {
				this.nowAcl.shareForDisplayName = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("shareforNickname")) {
				this.nowAcl.shareForNickName = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("shareforAvatarID")) {
				this.nowAcl.shareForAvatarID = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("acl")) {
				isAcl = false;
				ArrayList<Acl> acls = response.getAcls();
				// The list is created on the first completed acl and set back each time, so the
				// acls keep document order.
				if (acls == null) {
					acls = new ArrayList<Acl>();
				}
				acls.add(nowAcl);
				response.setAcls(acls);
			}
		} else if(isBind){
			if (localName.equalsIgnoreCase("bind")) {
				isBind = false;
				ArrayList<Bind> binds = this.response.getBind();
				if(binds == null) binds = new ArrayList<Bind>();
				binds.add(bind);
				this.response.setBind(binds);
			} else if (localName.equalsIgnoreCase("fileext")) {
				this.bind.setExt(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("ispositive")) {
				// Only the exact text 1 counts as positive; anything else, including "true", gives
				// false.
				this.bind.setIspositive(builder.toString().trim().equals("1"));
			}
		} else {
			if (localName.equalsIgnoreCase("status")) {
				// A non-numeric status throws NumberFormatException and ends the parse, as do the
				// other parse calls in this block.
				response.setStatus(Integer.parseInt(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("logmessage")) {
				response.setLogmessage(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("scrip")) {
				response.setScrip(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("sharecode")) {
				response.setSharecode(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("ispasswordneeded")) {
				response.setIspasswordneeded(Integer.parseInt(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isgroupaware")) {
				response.setIsgroupaware(Integer.parseInt(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("expiredtime")) {
				response.setExpiredtime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("folderquota")) {
				response.setFolderquota(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("nonmemberprivilege")) {
				response.setNonMemberPrivilege(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("isbulletin")) {
				response.setBulletin(builder.toString().trim().equals("1"));
			} else if (localName.equalsIgnoreCase("surrogates")) {
				if(surrogates == null) surrogates = new ArrayList<String>();
				surrogates.add(builder.toString().trim());
				response.setSurrogates(surrogates);
			} else if(localName.equalsIgnoreCase("filesizelimit")){
				response.setFileSizeLimit(Long.parseLong(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("projectexpiredtime")){
				response.setProjectExpiredTime(builder.toString().trim());
			}
		}
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("acl")) {
			isAcl = true;
			// Each <acl> starts a fresh Acl, so every acl element becomes its own list entry.
			nowAcl = new Acl();
		} else if (isAcl && localName.equalsIgnoreCase("entitymode")) {
			// entitymode is tracked only inside an acl, matching the isEntityMode checks in
			// endElement.
			isEntityMode = true;
		} else if(localName.equalsIgnoreCase("bind")) {
			bind = new Bind();
			isBind = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
