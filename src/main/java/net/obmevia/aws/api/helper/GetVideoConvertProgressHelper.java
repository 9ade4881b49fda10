/*
 * Queries how far a video file's conversion has progressed, through the web relay client and a
 * web-specific base helper. The file id is set on the request with a setter rather than passed to
 * a constructor.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WebRelayAPI;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.VideoConvertProgressRequest;

import org.xml.sax.SAXException;

public class GetVideoConvertProgressHelper extends BaseWebHelper {
	private long fileId;
	
	public GetVideoConvertProgressHelper(long fileId) {
		this.fileId = fileId;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		VideoConvertProgressRequest request = new VideoConvertProgressRequest();
		request.setFileId(this.fileId);
		
		// The config is passed along with the request, since the request itself carries only the
		// file id.
		return new WebRelayAPI(config.getWebRelay(),
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getVideoConvertProgress(request, config);
	}
}
