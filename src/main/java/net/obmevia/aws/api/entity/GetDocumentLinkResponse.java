/*
 * Carries the reply's url string through plain accessors.
 */
package net.obmevia.aws.api.entity;

public class GetDocumentLinkResponse extends ApiResponse {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
