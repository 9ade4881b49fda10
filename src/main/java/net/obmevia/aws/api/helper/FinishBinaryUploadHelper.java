/*
 * Keeps the upload transaction, checksum and groupware flag until process runs doApi, which sends
 * them in one call through a WebRelayAPI on cfg's current web relay. BaseWebHelper retries that
 * call on the next relay after an IOException.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WebRelayAPI;
import net.obmevia.aws.api.entity.ApiResponse;

import org.xml.sax.SAXException;

/**
 * Last step of a binary upload: the relay checks the received content against checksum and makes
 * the file, or a new version of it, and answers its id.
 */
public class FinishBinaryUploadHelper extends BaseWebHelper {
	private String token;
	private String transid;
	private String checksum;
	/**
	 * Passed through unchanged as an int to the relay call.
	 */
	private int isGroupware;

	public FinishBinaryUploadHelper(String token, String transid, String checksum, int isGroupware) {
		this.token = token;
		this.transid = transid;
		this.checksum = checksum;
		this.isGroupware = isGroupware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// A new WebRelayAPI is built on every try, so a retry after nextRelay goes to the new
		// relay.
		return new WebRelayAPI(cfg.getWebRelay(), "https://approxy.asuswebstorage.com/api/", cfg.isPrivate)
				.finishBinaryUpload(token, transid, checksum, isGroupware);
	}
}
