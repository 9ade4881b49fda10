package standin.cloud;

import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in of the cloud service (runs and tests): writes one XML reply.
 * {@code new Xml("root").add("status", 0).open("package").add("id", 1).close()}; toString closes
 * whatever is still open.
 */
public final class Xml {
	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	private final Deque<String> open = new ArrayDeque<>();

	public Xml(String root) {
		open(root);
	}

	/** Opens an element, with attributes: name, value, name, value, ... */
	public Xml open(String name, Object... attrs) {
		tag(name, attrs).append('>');
		open.push(name);
		return this;
	}

	public Xml close() {
		sb.append("</").append(open.pop()).append('>');
		return this;
	}

	/** One element with text; a null value writes nothing. */
	public Xml add(String name, Object value) {
		if (value != null) {
			sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
		}
		return this;
	}

	/** An empty element with attributes: name, value, name, value, ... */
	public Xml attrs(String name, Object... pairs) {
		tag(name, pairs).append("/>");
		return this;
	}

	private StringBuilder tag(String name, Object[] pairs) {
		sb.append('<').append(name);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append(' ').append(pairs[i]).append("=\"").append(esc(String.valueOf(pairs[i + 1]))).append('"');
		}
		return sb;
	}

	/** Base64 of the UTF-8 text, as display fields are sent. */
	public static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		while (!open.isEmpty()) {
			close();
		}
		return sb.toString();
	}
}
