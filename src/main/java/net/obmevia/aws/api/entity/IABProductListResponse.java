/*
 * Nested plain holders: data holds pages, each page holds sections, each section holds groups, and
 * each group holds products, which carry only a productId. Every list starts empty, while data
 * itself stays null until it is assigned.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's offer: pages of sections (shown in a spinner), each with groups (plans) of products.
 */
public class IABProductListResponse extends ApiResponse {
	public Data data;

	public static class Data {
		public List<Page> pages = new ArrayList<Page>();
	}

	public static class Page {
		public List<Section> sections = new ArrayList<Section>();
	}

	public static class Section {
		public String sectionName;
		public String sectionContent;
		public String sectionKey;
		public List<Group> groups = new ArrayList<Group>();
	}

	public static class Group {
		public String groupName;
		public List<Product> products = new ArrayList<Product>();
	}

	public static class Product {
		public String productId;
	}
}
