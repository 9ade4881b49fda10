/*
 * Sends the rest of an upload in one doApi call: it first skips the stream forward to offset, then
 * wraps it so every read into an array adds to a running count and reports the percentage to an
 * optional listener. The wrapped stream and the count left to send go to resumeBinaryUpload on
 * cfg's current web relay.
 */
package net.obmevia.aws.api.helper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WebRelayAPI;
import net.obmevia.aws.api.entity.ApiResponse;

import org.xml.sax.SAXException;

/**
 * Middle step of a binary upload: skips offset bytes of the stream, which starts at the beginning
 * of the file, and sends the rest, reporting the percentage of the whole file sent. It extends
 * BaseHelper, not BaseWebHelper: the stream can be read only once, so there is no second relay to
 * try.
 */
public class ResumeBinaryUploadHelper extends BaseHelper {

	/**
	 * Receives the upload id, the file name and the percentage, each time it grows.
	 */
	public interface UploadTaskListener {
		void onProgress(long upid, String file, int progress);
	}

	private String token;
	private long upid;
	private String fileName;
	private long size;
	private String transid;
	private long offset;
	private int clientType;
	/**
	 * Must be at the file's first byte when doApi runs, since offset is counted from there; doApi
	 * reads it.
	 */
	private InputStream in;
	private UploadTaskListener listener;

	public ResumeBinaryUploadHelper(String token, long upid, String fileName, long size, String transid, long offset,
			int isGroupware, int clientType, InputStream in) {
		this.token = token;
		this.upid = upid;
		this.fileName = fileName;
		this.size = size;
		this.transid = transid;
		this.offset = offset;
		this.clientType = clientType;
		this.in = in;
	}

	/**
	 * Optional; while it is null, bytes are counted but no progress is reported.
	 */
	public void setUploadTaskListener(UploadTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		long skipped = 0;
		// InputStream.skip may skip fewer bytes than asked, so this loops until offset bytes are
		// gone. Example: offset 5000 with skips of 4096 and then 904 ends after two rounds.
		while (skipped < offset) {
			long n = in.skip(offset - skipped);
			// A skip of 0 or less means the stream will not move further, as at its end; throwing
			// here stops an endless loop.
			if (n <= 0) {
				throw new IOException("cannot skip to offset " + offset);
			}
			skipped += n;
		}
		InputStream counting = new FilterInputStream(in) {
			// Counting starts at offset, so the percentage covers the whole file and not only this
			// part.
			private long sent = offset;
			// -1 is never a real percentage, so the first read with a listener always reports.
			private int percent = -1;

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				if (n > 0) {
					sent += n;
					// Example: size 1000, offset 200 and a read of 50 give sent 250 and 25
					// percent. A size of 0 or less always reports 100.
					int now = size > 0 ? (int) (sent * 100 / size) : 100;
					// Reports only when the whole percentage changes, so many small reads within
					// one percent cause one call.
					if (now != percent && listener != null) {
						percent = now;
						listener.onProgress(upid, fileName, now);
					}
				}
				return n;
			}
		};
		// Sends size - offset bytes, the part past the offset. Example: size 1000 and offset 200
		// send 800.
		return new WebRelayAPI(cfg.getWebRelay(), "https://approxy.asuswebstorage.com/api/", cfg.isPrivate)
				.resumeBinaryUpload(token, transid, offset, clientType, counting, size - offset);
	}
}
