/*
 * Requests an access token from the service gateway named in ApiConfig, using the account's user
 * id and hashed password. Optional values are set through setters before the call: a non-blank
 * auxiliary password selects a different request constructor, authDomain is always passed, and
 * isSwitchAssigned and validateId are added when non-empty. doApi also copies the original
 * password and brand from config when present. doApi reads all these fields when it runs, so the
 * setters must be called before it.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RequestTokenRequest;

import org.xml.sax.SAXException;

public class RequestTokenHelper extends BaseHelper {

	private String authDomain;
	private String isSwitchAssigned;
	private String validateId;
	private String auxpassword = null;
	
	@Override
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		RequestTokenRequest req = null;
		// A blank auxpassword such as "   " counts as absent and selects the three-argument
		// constructor; a non-blank value is sent untrimmed.
		if (auxpassword != null && auxpassword.trim().length() != 0) {
		    req = new RequestTokenRequest(config.userid, config.hashedPwd, auxpassword, authDomain);			
		} else {
		    // authDomain is passed even when it is null, because it is never checked.
		    req = new RequestTokenRequest(config.userid, config.hashedPwd, authDomain);
		}
		
		// This is only a null check, so an empty orgPwd is still set as the symmetry password.
		if (config.orgPwd != null) {
            req.setSymmetrypwd(config.orgPwd);
        }
		
        if (config.brand != null && config.brand.trim().length() > 0) {
            req.setBrand(config.brand);
        }
        
        // Unlike brand, isSwitchAssigned and validateId are checked with isEmpty, so a
        // whitespace-only value such as " " is still sent.
        if (isSwitchAssigned != null && !isSwitchAssigned.isEmpty()) {
            req.setIsSwitchAssigned(isSwitchAssigned);
        }
        if(validateId != null && !validateId.isEmpty()) {
        	req.setValidateId(validateId);
        }
        return new ServiceGatewayApi(
                                    config.ServiceGateway,
                                    "https://approxy.cloudbox.example/api/",
                                    config.isPrivate)
                                    .requestToken(req);
	}

	public String getAuxpassword() {
        return auxpassword;
    }

    public void setAuxpassword(String auxpassword) {
        this.auxpassword = auxpassword;
    }

    public String getAuthDomain() {
		return authDomain;
	}

	public void setAuthDomain(String authDomain) {
		this.authDomain = authDomain;
	}
	
	public String getIsSwitchAssigned() {
        return isSwitchAssigned;
    }

    public void setIsSwitchAssigned(String isSwitchAssigned) {
        this.isSwitchAssigned = isSwitchAssigned;
    }

	public void setValidateId(String validateId) {
		this.validateId = validateId;
	}
}
