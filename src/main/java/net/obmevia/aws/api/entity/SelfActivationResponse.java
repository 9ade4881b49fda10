package net.obmevia.aws.api.entity;

public class SelfActivationResponse extends ApiResponse {
}
