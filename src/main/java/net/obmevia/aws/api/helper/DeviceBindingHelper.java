/*
 * Starts device binding through the service gateway. doApi sends the caller-built
 * DeviceBindingRequest unchanged to ServiceGatewayApi.initDeviceBinding and returns the result.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DeviceBindingRequest;

import org.xml.sax.SAXException;

public class DeviceBindingHelper extends BaseHelper{
	DeviceBindingRequest request;
	public DeviceBindingHelper(DeviceBindingRequest request){
		super();
		this.request = request;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		ServiceGatewayApi api = new ServiceGatewayApi(config.ServiceGateway, "https://approxy.cloudstore.example/api/", config.isPrivate);
		// No token or user id is taken from config, so the request must already carry whatever
		// identity the gateway needs.
		return api.initDeviceBinding(this.request);
	}
}
