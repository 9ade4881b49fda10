package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLEncoder;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;

import org.xml.sax.SAXException;

public class SearchMemberListHelp extends BaseHelper {
	
	private String keyWord;

	/**
	 * 
	 * This helper use to check member account which user key value string
	 * 
	 * @param keyWord
	 *            key string to check
	 */
	public SearchMemberListHelp(String keyWord) {

		this.keyWord = keyWord;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The query is "keyword=" plus the trimmed, form-encoded keyWord, e.g. " ann " gives
		// keyword=ann. A null keyWord throws NullPointerException here.
		return new ServiceGatewayApi(config.ServiceGateway, "https://approxy.cloudbox.example/api/",
				config.isPrivate).searchMemberListResponse("keyword="
				+ URLEncoder.encode(keyWord.trim(), "UTF-8"));
	}
}
