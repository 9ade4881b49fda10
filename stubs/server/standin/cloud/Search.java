package standin.cloud;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.cloud.Tree.Node;

/**
 * Part of the stand-in of the cloud service (runs and tests): the search server and the offline
 * listings, over the caller's file tree that the info relay keeps (Tree; the recycle bin and the
 * system roots left out). A full-text query matches the words of its keyword in names and in the
 * content of text files; a full-text search takes criteria (rawentryname, content, kind, ext) and
 * marks what matched with the highlight prefix and suffix; an SQL query matches the keyword within
 * names, optionally below one folder. All page by offset and pagesize and give the number of
 * matches in all. The offline browse is the info relay's browse of a whole folder.
 */
final class Search {

	static void routes(StandIn.Routes routes) {
		routes.xml("/fulltext/query/*", Relay.locked(c -> {
			Tree t = tree(c);
			List<Node> found = new ArrayList<>();
			List<String> words = words(c.x("keyword"));
			for (Node n : entries(t)) {
				if (filter(c, n) && (matches(n.name, words) || matches(text(n), words))) {
					found.add(n);
				}
			}
			reply(c, t, found, words);
		}));
		routes.xml("/fulltext/search/*", Relay.locked(c -> {
			Tree t = tree(c);
			List<Node> found = new ArrayList<>();
			List<String> fields = c.xs("field"), values = c.xs("value"), occurs = c.xs("occur");
			for (Node n : entries(t)) {
				// Every MUST and no MUST_NOT criterion holds; without a MUST, one SHOULD at least.
				boolean ok = true, hasMust = false, hasShould = false, shouldHit = false;
				for (int i = 0; i < fields.size(); i++) {
					boolean hit = criterion(n, fields.get(i), values.get(i));
					if (occurs.get(i).equals("0")) {
						hasMust = true;
						ok &= hit;
					} else if (occurs.get(i).equals("2")) {
						ok &= !hit;
					} else {
						hasShould = true;
						shouldHit |= hit;
					}
				}
				if (ok && (hasMust || !hasShould || shouldHit)) {
					found.add(n);
				}
			}
			reply(c, t, found, null);
		}));
		routes.xml("/fulltext/sqlquery/*", Relay.locked(c -> {
			Tree t = tree(c);
			List<Node> found = new ArrayList<>();
			String keyword = c.x("keyword") == null ? "" : c.x("keyword").toLowerCase(Locale.ROOT);
			Node ancestor = c.x("ancestorid") == null ? null : t.find(c.x("ancestorid"));
			if (c.x("ancestorid") != null && ancestor == null) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			for (Node n : entries(t)) {
				if (filter(c, n) && n.name.toLowerCase(Locale.ROOT).contains(keyword)
						&& (ancestor == null || (n != ancestor && t.within(n, ancestor.id)))) {
					found.add(n);
				}
			}
			reply(c, t, found, null);
		}));
		routes.xml("/offline/browse/", Relay.locked(Relay::browse));
		routes.xml("/offline/getlatestchangefiles/", Relay.locked(c -> {
			Tree t = tree(c);
			Node root = t.find(c.x("targetroot"));
			if (root == null) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			List<Node> found = new ArrayList<>();
			for (Node n : entries(t)) {
				if (!n.folder && t.within(n, root.id)) {
					found.add(n);
				}
			}
			Comparator<Node> order = Comparator.comparingLong(n -> n.changed);
			found.sort("1".equals(c.x("sortdirection")) ? order.reversed() : order);
			found = found.subList(0, Math.min(found.size(), Integer.parseInt(c.x("top"))));
			Xml x = new Xml("browse").add("status", Cloud.OK).add("totalcount", found.size()).add("hasnextpage", 0);
			x.open("selffolder").add("display", Xml.b64(root.name)).add("createdtime", root.created).close();
			for (Node n : found) {
				x.open("file").add("id", n.id).add("status", 0).add("display", Xml.b64(n.name)).add("size", n.bytes().length)
						.add("isowner", 1).add("ispublic", Relay.flag(Relay.code(n))).add("headversion", n.versions.size())
						.add("createdtime", n.created).add("markid", n.mark);
				Relay.attribute(x, n).close();
			}
			c.xml(x);
		}));
	}

	/** The tree of the caller: the token is the last part of a search path, else the request's. */
	private static Tree tree(Call c) {
		boolean inPath = c.path.matches("/fulltext/[a-z]+/[^/]+");
		return Tree.of(inPath ? c.cloud.user(c.path.substring(c.path.lastIndexOf('/') + 1)) : c.user());
	}

	/** The live entries below the system roots. */
	private static List<Node> entries(Tree t) {
		List<Node> out = t.live();
		out.removeIf(n -> n.parent == 0);
		return out;
	}

	private static String text(Node n) {
		return n.folder || !n.name.toLowerCase(Locale.ROOT).matches(".*\\.(txt|md|csv|log|xml|json|html?)$") ? ""
				: new String(n.bytes(), StandardCharsets.UTF_8);
	}

	/** The kind, mark and extension filters of a query. */
	private static boolean filter(Call c, Node n) {
		String kind = c.x("kind"), mark = c.x("markid");
		return ("1".equals(kind) ? n.folder : "2".equals(kind) ? !n.folder : true)
				&& (mark == null || mark.equals(n.mark)) && (c.x("ext") == null || ext(n, c.x("ext")));
	}

	private static boolean criterion(Node n, String field, String value) {
		switch (field) {
		case "rawentryname":
			return matches(n.name, words(value));
		case "content":
			return matches(text(n), words(value));
		case "kind":
			return value.equals(n.folder ? "1" : "2");
		case "ext":
			return ext(n, value);
		default:
			throw Call.fail(Cloud.BAD_REQUEST);
		}
	}

	private static boolean ext(Node n, String exts) {
		for (String e : exts.toLowerCase(Locale.ROOT).split("[,; ]+")) {
			if (!n.folder && n.name.toLowerCase(Locale.ROOT).endsWith("." + e.replaceFirst("^\\.", ""))) {
				return true;
			}
		}
		return false;
	}

	/** The words of a keyword or value, without the wildcards around them; none matches any text. */
	private static List<String> words(String keyword) {
		List<String> out = new ArrayList<>();
		for (String w : (keyword == null ? "" : keyword).replace("*", " ").trim().split("\\s+")) {
			if (!w.isEmpty()) {
				out.add(w.toLowerCase(Locale.ROOT));
			}
		}
		return out;
	}

	private static boolean matches(String text, List<String> words) {
		String t = text.toLowerCase(Locale.ROOT);
		for (String w : words) {
			if (!t.contains(w)) {
				return false;
			}
		}
		return !text.isEmpty();
	}

	/** Words found in the name weigh 2, in the content 1. */
	private static int score(Node n, List<String> words) {
		int score = 0;
		for (String w : words == null ? new ArrayList<String>() : words) {
			score += n.name.toLowerCase(Locale.ROOT).contains(w) ? 2 : text(n).toLowerCase(Locale.ROOT).contains(w) ? 1 : 0;
		}
		return score;
	}

	/** Orders, pages and writes the entries of a search reply. */
	private static void reply(Call c, Tree t, List<Node> found, List<String> words) throws Exception {
		String by = c.x("orderby");
		Comparator<Node> order = "time".equals(by) ? Comparator.comparingLong(n -> n.created)
				: "lastchangetime".equals(by) ? Comparator.comparingLong(n -> n.changed)
				: Comparator.comparingInt((Node n) -> -score(n, words)).thenComparing(n -> n.name.toLowerCase(Locale.ROOT));
		found.sort(by != null && "1".equals(c.x("descending")) ? order.reversed() : order);
		int offset = Integer.parseInt(c.x("offset")), size = Integer.parseInt(c.x("pagesize"));
		Xml x = new Xml("search").add("status", Cloud.OK).add("total", found.size());
		for (Node n : found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + size))) {
			Node parent = t.nodes.get(n.parent);
			x.open("entry").add("id", n.id).add("parent", n.parent).add("rawentryname", n.name).add("time", n.created)
					.add("ispublic", Relay.flag(Relay.code(n))).add("isorigdeleted", 0).add("size", t.size(n))
					.add("score", score(n, words)).add("marks", n.mark).add("ancestorid", n.parent)
					.add("ancestorname", parent.name).add("kind", n.folder ? 1 : 2);
			if (c.x("highlightprefix") != null) {
				highlight(c, n, x);
			}
			x.close();
		}
		c.xml(x);
	}

	/** The name and the lines of content that hold words of the (not excluding) criteria, marked. */
	private static void highlight(Call c, Node n, Xml x) {
		List<String> nameWords = new ArrayList<>(), contentWords = new ArrayList<>();
		List<String> fields = c.xs("field"), values = c.xs("value"), occurs = c.xs("occur");
		for (int i = 0; i < fields.size(); i++) {
			if (occurs.get(i).equals("2")) {
				continue;
			} else if (fields.get(i).equals("rawentryname")) {
				nameWords.addAll(words(values.get(i)));
			} else if (fields.get(i).equals("content")) {
				contentWords.addAll(words(values.get(i)));
			}
		}
		String pre = c.x("highlightprefix"), post = c.x("highlightsuffix") == null ? "" : c.x("highlightsuffix");
		x.open("highlight");
		for (String field : new String[] { "rawentryname", "content" }) {
			x.open(field);
			for (String line : (field.equals("content") ? text(n) : n.name).split("\n")) {
				String marked = mark(line, field.equals("content") ? contentWords : nameWords, pre, post);
				if (!marked.equals(line)) {
					x.add("snippet", marked);
				}
			}
			x.close();
		}
		x.close();
	}

	private static String mark(String line, List<String> words, String pre, String post) {
		StringBuilder out = new StringBuilder();
		String low = line.toLowerCase(Locale.ROOT);
		for (int i = 0; i < line.length();) {
			String hit = null;
			for (String w : words) {
				hit = hit == null && low.startsWith(w, i) ? w : hit;
			}
			if (hit == null) {
				out.append(line.charAt(i++));
			} else {
				out.append(pre).append(line, i, i + hit.length()).append(post);
				i += hit.length();
			}
		}
		return out.toString();
	}
}
