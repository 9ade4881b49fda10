/*
 * Looks up display names for a list of users through the service gateway rather than the info
 * relay, and extends the plain base helper instead of the info one.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetNicknamesRequest;

import org.xml.sax.SAXException;

public class GetNicknamesHelper extends BaseHelper {
	private List<String> userList;

	public GetNicknamesHelper(List<String> userList) {
		// The list is stored by reference, so changes the caller makes to it before doApi runs
		// reach the request.
		this.userList = userList;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		GetNicknamesRequest request = new GetNicknamesRequest(config.getToken(), userList);
		
		// The gateway host is read from the public ServiceGateway field directly, not through a
		// getter as the relay hosts are.
		return new ServiceGatewayApi(config.ServiceGateway,
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getNicknamesResponse(request);
	}
}
