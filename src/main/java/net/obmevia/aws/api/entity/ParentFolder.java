/*
 * Plain holder for a parent folder's id and name, both null until a parser sets them.
 */
package net.obmevia.aws.api.entity;

/**
 * The parent of a browsed folder: its id and plain name.
 */
public class ParentFolder {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
