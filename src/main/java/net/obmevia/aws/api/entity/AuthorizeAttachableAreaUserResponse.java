package net.obmevia.aws.api.entity;

public class AuthorizeAttachableAreaUserResponse extends ApiResponse {
}
