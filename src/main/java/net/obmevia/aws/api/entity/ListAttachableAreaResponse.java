/*
 * Carries the one AttachableArea of a listattachablearea reply. It stays null until a parser sets
 * it.
 */
package net.obmevia.aws.api.entity;

import net.obmevia.aws.api.entity.model.AttachableArea;

public class ListAttachableAreaResponse extends ApiResponse {
	private AttachableArea attachableArea;

	public AttachableArea getAttachableArea() {
		return attachableArea;
	}

	public void setAttachableArea(AttachableArea attachableArea) {
		this.attachableArea = attachableArea;
	}
}
