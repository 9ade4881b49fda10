/*
 * Validates a device binding through the service gateway. doApi hands the caller-built
 * DeviceBindingValidateRequest unchanged to ServiceGatewayApi.validateDeviceBinding and returns
 * its response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DeviceBindingValidateRequest;

import org.xml.sax.SAXException;

public class DeviceBindingValidateHelper extends BaseHelper {
	DeviceBindingValidateRequest request;
	
	public DeviceBindingValidateHelper(DeviceBindingValidateRequest request){
		super();
		this.request = request;
	}
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		ServiceGatewayApi api = new ServiceGatewayApi(config.ServiceGateway, "https://approxy.cloudstore.example/api/", config.isPrivate);
		// Only the gateway address, proxy address and private flag come from config. Everything
		// else travels inside the request.
		return api.validateDeviceBinding(this.request);
	}
}
