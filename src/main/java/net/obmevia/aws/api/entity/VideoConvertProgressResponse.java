/*
 * Reply whose progress stays 0 until set, so an unset value reads as zero percent.
 */
package net.obmevia.aws.api.entity;

/**
 * Conversion progress of a video in percent.
 */
public class VideoConvertProgressResponse extends ApiResponse {
	private int progress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
