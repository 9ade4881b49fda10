/*
 * Records an access log entry for the current user by sending a command, a status and a message to
 * a fixed utilities host. The three strings are stored at construction and passed together with
 * config.userid.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.OmniUtilsApi;
import net.obmevia.aws.api.entity.ApiResponse;

import org.xml.sax.SAXException;

public class SetAccessLogHelper extends BaseHelper {

	String cmd;
	String status;
	String msg;
	
	public SetAccessLogHelper(String cmd, String status, String msg) {
	    this.cmd = cmd;
	    this.status = status;
	    this.msg = msg;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		
		// Only the user id and isPrivate come from config; no token or password is sent with the
		// log entry.
		return new OmniUtilsApi("omniutilsa.cloudbox.example", "https://approxy.cloudbox.example/api/", 
				config.isPrivate).setAccessLog(config.userid, cmd, status, msg);
	}
}
