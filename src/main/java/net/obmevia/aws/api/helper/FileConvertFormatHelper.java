/*
 * Asks the web relay to convert a file's format. The constructor stores three flags, extra
 * contents, a file id and a version. doApi puts the flags and extra contents in a
 * FileConvertFormatRequest, then calls WebRelayAPI.convertFormat with the request, the config and
 * the file id and version as separate arguments.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WebRelayAPI;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FileConvertFormatRequest;

import org.xml.sax.SAXException;

public class FileConvertFormatHelper extends BaseHelper {
	private boolean asyncMode;
	private boolean isPreview;
	private boolean enable;
	private String extraContents;
	private String fileId;
	private int version;
	
	public FileConvertFormatHelper(
			boolean asyncMode,
			boolean isPreview,
			boolean enable,
			String extraContents,
			String fileId,
			int version){
		super();
		this.asyncMode = asyncMode;
		this.isPreview = isPreview;
		this.enable = enable;
		this.extraContents = extraContents;
		this.fileId = fileId;
		this.version = version;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config) throws IOException,SAXException {
		FileConvertFormatRequest req = new FileConvertFormatRequest(
				this.asyncMode,
				this.isPreview,
				this.enable,
				this.extraContents);
		// This WebRelayAPI is built with only the relay address and the private flag. Unlike the
		// other helpers, no proxy address is passed.
		WebRelayAPI api = new WebRelayAPI(config.getWebRelay(), config.isPrivate);
		// The file id and version are not part of the request object. They go to convertFormat
		// directly.
		return api.convertFormat(req, config, this.fileId, this.version);
	}
}
