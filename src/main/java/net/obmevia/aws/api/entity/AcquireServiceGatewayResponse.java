package net.obmevia.aws.api.entity;

public class AcquireServiceGatewayResponse extends ApiResponse {
	private String servicegateway;

	public void setServicegateway(String servicegateway) {
		this.servicegateway = servicegateway;
	}
}
