package net.obmevia.aws.api.entity;

/**
 * Reply to the bytes of a binary upload.
 */
public class ResumeBinaryUploadResponse extends ApiResponse {
}
