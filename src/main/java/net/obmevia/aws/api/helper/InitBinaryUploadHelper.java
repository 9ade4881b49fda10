/*
 * Keeps the file's description from construction; doApi sends it in one initBinaryUpload call on
 * cfg's current web relay, and BaseWebHelper retries on the next relay after an IOException. The
 * transaction and offset it returns are what ResumeBinaryUploadHelper and FinishBinaryUploadHelper
 * take, together with the same token.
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
 * First step of a binary upload through the web relay: declares the file (parent folder, name,
 * size, SHA-512 checksum) and gets back a transaction and the offset to send from, or the id of
 * the file when the relay already holds the same content.
 */
public class InitBinaryUploadHelper extends BaseWebHelper {
	private String token;
	private long parent;
	private String fileName;
	private String attr;
	/**
	 * Size of the whole file in bytes, as declared to the relay.
	 */
	private long size;
	private String checksum;
	private String transid;
	private int isGroupware;

	/**
	 * transid is null for a new upload, or the transaction of an earlier attempt to go on with.
	 */
	public InitBinaryUploadHelper(String token, long parent, String fileName, String attr, long size,
			String checksum, String transid, int isGroupware) {
		this.token = token;
		this.parent = parent;
		this.fileName = fileName;
		this.attr = attr;
		this.size = size;
		this.checksum = checksum;
		this.transid = transid;
		this.isGroupware = isGroupware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// A new WebRelayAPI on each try picks up the relay chosen by nextRelay; no file content is
		// sent in this step.
		return new WebRelayAPI(cfg.getWebRelay(), "https://approxy.asuswebstorage.com/api/", cfg.isPrivate)
				.initBinaryUpload(token, parent, fileName, attr, size, checksum, transid, isGroupware);
	}
}
