/*
 * Fetches the country info list from the service portal API; the request carries no user data, so
 * no token or user id is read.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetCountryInfoListRequest;

import org.xml.sax.SAXException;

public class GetCountryInfoListHelper extends BaseHelper {

	public GetCountryInfoListHelper() {
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {

		GetCountryInfoListRequest request = new GetCountryInfoListRequest();

		// Unlike the other helpers, a null config is accepted: the fixed portal host is used
		// either way and the private flag falls back to false.
		ServicePortalApi api = (cfg ==null)? new ServicePortalApi(
				"portal01.cloud.example", "https://approxy.cloud.example/api/", false):
				new ServicePortalApi(
					"portal01.cloud.example", "https://approxy.cloud.example/api/",
					cfg.isPrivate);
		return api.GetCountryInfoList(request);
	}

}
