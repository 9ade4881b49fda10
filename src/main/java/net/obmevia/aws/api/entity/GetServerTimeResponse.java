/*
 * Holds the server time as the raw string from the reply, unparsed.
 */
package net.obmevia.aws.api.entity;

public class GetServerTimeResponse extends ApiResponse {
	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
