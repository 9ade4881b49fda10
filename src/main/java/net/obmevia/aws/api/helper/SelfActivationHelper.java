/*
 * Builds a self-activation request from the Android Build fields plus the client type, client
 * version and MAC address held in ApiCookies, then sends it to a fixed service portal host. A
 * device whose brand matches the brand in row 1 of the activateManufacture table sends a fixed
 * product value and its MAC address as the identifier. Any other device sends its own product name
 * and the uuid given at construction.
 */
package net.obmevia.aws.api.helper;

import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SelfActivationRequest;

import org.xml.sax.SAXException;

// Self-activates the device at the portal using device information
public class SelfActivationHelper extends BaseHelper {
	
    private String language;
    private String uuid;
   
    
    /**
     * Each row holds three strings. doApi reads only row 1: it compares column 0 against the
     * device brand and sends column 2 as the product value.
     */
    private static final String [][]activateManufacture = {
         {"asus",                 "ep90",               "asusep90test"     },
         {"garmin-asus",          "ASUSMobileHardCode001","ASUSMobileHardCode001"}
    };
   
	public SelfActivationHelper(String language, String uuid) 
	{
		this.language = language;
        this.uuid       = uuid;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)throws MalformedURLException, ProtocolException, IOException, SAXException 
	{
    	SelfActivationRequest req = null;
    	// Both sides are lower-cased and the brand is trimmed, so a brand that differs only in
    	// case or surrounding spaces still matches; a null Build.BRAND takes the else branch.
    	if ((Build.BRAND != null) && (Build.BRAND.trim().toLowerCase().equals(activateManufacture[1][0].toLowerCase())) ) 
    	{
            // The uuid field is not used in this branch; the MAC address is passed as both of the
            // last two arguments.
            req = new SelfActivationRequest(ApiCookies.c_ClientType,
                                            ApiCookies.v_ClientVersion,
                                            Build.BRAND,
                                            activateManufacture[1][2],
                                            Build.MODEL,
                                            ApiCookies.macaddr,
                                            ApiCookies.macaddr);
     	} 
        else 
        {
    		// Build.BRAND is sent as read, untrimmed, and may be null in this branch.
    		req = new SelfActivationRequest(ApiCookies.c_ClientType,
    								ApiCookies.v_ClientVersion,
    								Build.BRAND,
    								Build.PRODUCT,
    								Build.MODEL,
    								uuid,
    								ApiCookies.macaddr
    								);
    	}
        return new ServicePortalApi("portal01.cloudbox.example",
                                    "https://approxy.cloudbox.example/api/",
                                    config.isPrivate).selfActivation(req);
    }
}
