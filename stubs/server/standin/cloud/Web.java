package standin.cloud;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.cloud.Cloud.Account;
import standin.cloud.Tree.Node;

/**
 * Part of the stand-in of the cloud service (runs and tests): the web relay - binary uploads (init
 * with SHA-512 checksum and deduplication, resume from an offset, finish with the checksum check),
 * direct upload, conversion to PDF for preview, and the GET URLs the app builds itself: downloads of
 * any version or of the converted file (a viewer refused it is sent to an error page), avatars,
 * resized photos and video posters. The stand-in holds no program key, so a direct upload's signature
 * is checked for form, age and reuse only; it has no video decoder, so a video needs no conversion and
 * its poster is drawn, not taken from a frame.
 */
final class Web {

	/** An open binary upload: the bytes received so far. */
	static final class Upload {
		final String id = Cloud.random(16);
		long parent, size;
		String name, sha, attr;
		byte[] data = new byte[0];
	}

	static void routes(StandIn.Routes r) {
		r.xml("/webrelay/initbinaryupload/*", xml(Web::init));
		r.xml("/webrelay/resumebinaryupload/*", xml(c -> {
			Upload u = uploads(Relay.me(c)).get(String.valueOf(c.query.get("tx")));
			long offset = Relay.num(c.query.get("of"));
			if (u == null || offset > u.data.length) {
				throw Call.fail(Relay.NOT_FOUND);
			}
			byte[] data = Arrays.copyOf(u.data, (int) offset + c.raw.length);
			System.arraycopy(c.raw, 0, data, (int) offset, c.raw.length);
			u.data = data;
			c.xml(new Xml("resumebinaryupload").add("status", Cloud.OK));
		}));
		r.xml("/webrelay/finishbinaryupload/*", xml(Web::finish));
		r.xml("/webrelay/directupload/*", xml(Web::direct));
		r.xml("/webrelay/fileconvertformat/*", xml(c -> {
			Node n = file(c, c.query.get("fi"));
			int version = version(n, c.query.get("ve"));
			n.converted.put(version, pdf(n.name, n.versions.get(version - 1).bytes));
			c.xml(new Xml("fileconvertformat").add("status", Cloud.OK).add("fileid", n.id).add("version", version));
		}));
		r.xml("/webrelay/getvideoconvertprogress/*", xml(c -> {
			file(c, c.query.get("fi"));
			c.xml(new Xml("getvideoconvertprogress").add("status", Cloud.OK).add("progress", 100));
		}));
		r.xml("/webrelay/version/", c -> c.xml(new Xml("version").add("status", Cloud.OK).add("version", "1.0")));
		r.xml("/webrelay/directdownload/*", binary(c -> {
			// A viewer (pv=1: the player, the picture and PDF previews) that may not read the file is
			// sent to the error page, whose address ends in the status.
			Node refused = Relay.node(c, c.query.get("fi"));
			if ("1".equals(c.query.get("pv")) && refused != null && Relay.access(Relay.me(c), refused, Relay.READ) == Relay.NO_PRIVILEGE) {
				c.ex.getResponseHeaders().set("Location", "/webrelay/error/" + Relay.NO_PRIVILEGE);
				c.send(302, "text/html; charset=utf-8", "");
				return;
			}
			Node n = file(c, c.query.get("fi"));
			int version = version(n, c.query.get("ve"));
			boolean pdf = "pft".equals(c.query.get("queryMode"));
			byte[] bytes = pdf ? n.converted.get(version) : n.versions.get(version - 1).bytes;
			if (bytes == null) {
				throw Call.fail(Relay.NOT_FOUND);
			}
			String type = pdf ? "application/pdf" : URLConnection.guessContentTypeFromName(n.name.toLowerCase());
			c.ex.getResponseHeaders().set("Content-Disposition",
					"attachment; filename*=UTF-8''" + URLEncoder.encode(n.name, "UTF-8").replace("+", "%20"));
			c.send(200, type != null ? type : "application/octet-stream", bytes);
		}));
		r.xml("/webrelay/error/*", c -> Relay.page(c, 200, "Access denied", "<p>You have no permission to access this file.</p>"));
		r.xml("/webrelay/getuseravatar/*", binary(c -> {
			Relay.me(c);
			for (Account a : c.cloud.accounts()) {
				if (a.accountId.equals(payload(c).get("ac"))) {
					BufferedImage img = image(96, 96, Color.WHITE);
					Graphics2D g = img.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g.setColor(Color.getHSBColor((a.userid.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
					g.fillOval(0, 0, 96, 96);
					jpeg(c, img);
					return;
				}
			}
			throw Call.fail(Relay.NOT_FOUND);
		}));
		r.xml("/webrelay/getresizedphoto/*", binary(c -> {
			Map<String, String> p = payload(c);
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(file(c, p.get("pfd")).bytes()));
			if (src == null) {
				throw Call.fail(Cloud.BAD_REQUEST);
			}
			double scale = Math.min(1, ("1".equals(p.get("preview")) ? 256.0 : 1024.0) / Math.max(src.getWidth(), src.getHeight()));
			BufferedImage img = image(Math.max(1, (int) (src.getWidth() * scale)), Math.max(1, (int) (src.getHeight() * scale)),
					Color.WHITE);
			img.createGraphics().drawImage(src, 0, 0, img.getWidth(), img.getHeight(), null);
			jpeg(c, img);
		}));
		r.xml("/webrelay/getvideosnapshot/*", binary(c -> {
			file(c, payload(c).get("fi"));
			BufferedImage img = image(320, 180, Color.DARK_GRAY);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.LIGHT_GRAY);
			g.fillPolygon(new int[] { 140, 140, 190 }, new int[] { 60, 120, 90 }, 3);
			jpeg(c, img);
		}));
	}

	/**
	 * Starts or resumes an upload. Content the account already holds (same SHA-512 and size) is not
	 * sent again: the file is made from it at once and its id answered.
	 */
	static void init(Call c) throws Exception {
		Account me = Relay.me(c);
		Node parent = parent(c, c.query.get("pa"));
		String name = name(c.query.get("na")), sha = c.query.get("sg").toLowerCase();
		long size = Relay.num(c.query.get("fs"));
		room(me, size);
		Tree t = Tree.of(parent.owner);
		Node same = sameName(t, parent, name);
		Xml x = new Xml("initbinaryupload").add("status", Cloud.OK);
		for (Node n : t.live()) {
			if (!n.folder && !n.versions.isEmpty() && n.bytes().length == size && sha.equals(head(n).sha512)) {
				Node f = same != null && sha.equals(head(same).sha512) ? same : t.write(same, parent.id, name, n.bytes(), me.userid);
				c.xml(x.add("fileid", f.id));
				return;
			}
		}
		Map<String, Upload> uploads = uploads(me);
		Upload u = uploads.get(String.valueOf(c.query.get("tx")));
		if (u == null || !u.sha.equals(sha) || u.parent != parent.id || !u.name.equals(name) || u.size != size) {
			u = new Upload();
			u.parent = parent.id;
			u.name = name;
			u.sha = sha;
			u.size = size;
			u.attr = c.query.get("at");
			uploads.put(u.id, u);
		}
		c.xml(x.add("transid", u.id).add("offset", u.data.length).add("latestchecksum", u.sha));
	}

	/** Ends an upload: its bytes must be as many and hash as the checksum given, or it is dropped. */
	static void finish(Call c) throws Exception {
		Account me = Relay.me(c);
		Upload u = uploads(me).remove(String.valueOf(c.query.get("tx")));
		if (u == null) {
			throw Call.fail(Relay.NOT_FOUND);
		}
		if (u.data.length != u.size || !Tree.sha512(u.data).equalsIgnoreCase(c.query.get("sg"))) {
			throw Call.fail(Relay.CHECKSUM);
		}
		Node parent = parent(c, String.valueOf(u.parent));
		Tree t = Tree.of(parent.owner);
		Node same = sameName(t, parent, u.name);
		Node f = t.write(same, parent.id, u.name, u.data, me.userid);
		if (same == null) {
			f.attr = attributes(u.attr);
		}
		c.xml(new Xml("finishbinaryupload").add("status", Cloud.OK).add("fileid", f.id));
	}

	/** One request with the whole file; ar=1 gives it a free name instead of a new version. */
	static void direct(Call c) throws Exception {
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(c.header("Authorization")));
		Map<String, String> auth = new HashMap<>();
		while (m.find()) {
			auth.put(m.group(1), m.group(2));
		}
		Set<String> nonces = c.cloud.shared("relay.nonces", ConcurrentHashMap::newKeySet);
		long age = Math.abs(Cloud.now() - Relay.num(auth.getOrDefault("timestamp", "0")));
		if (!"HMAC-SHA1".equals(auth.get("signature_method")) || age > 15 * 60_000L || auth.get("signature") == null
				|| !nonces.add(String.valueOf(auth.get("nonce")))) {
			throw Call.fail(Cloud.AUTH);
		}
		Account me = Relay.me(c);
		Node parent = parent(c, c.query.get("pa"));
		room(me, c.raw.length);
		Tree t = Tree.of(parent.owner);
		String name = name(c.query.get("na"));
		for (int i = 1; "1".equals(c.query.get("ar")) && t.child(parent.id, name) != null; i++) {
			String base = name(c.query.get("na"));
			int dot = base.lastIndexOf('.') > 0 ? base.lastIndexOf('.') : base.length();
			name = base.substring(0, dot) + " (" + i + ")" + base.substring(dot);
		}
		Node same = sameName(t, parent, name);
		Node f = t.write(same, parent.id, name, c.raw, me.userid);
		if (same == null) {
			f.attr = attributes(c.query.get("at"));
		}
		c.xml(new Xml("directupload").add("status", Cloud.OK).add("id", f.id));
	}

	/**
	 * Answers a failure with the status in an element named after the call: the last path segment,
	 * which StandIn would use, is the token here.
	 */
	static StandIn.Handler xml(StandIn.Handler h) {
		return Relay.locked(c -> {
			try {
				h.handle(c);
			} catch (Call.Fail f) {
				c.xml(new Xml(c.path.split("/")[2]).add("status", f.status));
			}
		});
	}

	/** Answers failures of the binary GETs with an HTTP error (and the status as XML), not as content. */
	static StandIn.Handler binary(StandIn.Handler h) {
		return Relay.locked(c -> {
			try {
				h.handle(c);
			} catch (Call.Fail f) {
				int code = f.status == Cloud.AUTH ? 401 : f.status == Relay.NO_PRIVILEGE ? 403 : f.status == Relay.EXPIRED ? 410
						: f.status == Cloud.BAD_REQUEST ? 415 : 404;
				c.send(code, "text/xml; charset=utf-8", new Xml("webrelay").add("status", f.status).toString());
			}
		});
	}

	static Map<String, Upload> uploads(Account a) {
		return a.data("relay.uploads", ConcurrentHashMap::new);
	}

	/** A folder the caller may write to; an unknown one fails with NO_PARENT. */
	static Node parent(Call c, String id) {
		Node n = Relay.node(c, id);
		if (n == null || !n.folder) {
			throw Call.fail(Relay.NO_PARENT);
		}
		return Relay.need(c, id, Relay.WRITE);
	}

	/** The file of that name in parent, or null; a folder of that name fails with NAME_EXISTS. */
	static Node sameName(Tree t, Node parent, String name) {
		Node n = t.child(parent.id, name);
		if (n != null && n.folder) {
			throw Call.fail(Relay.NAME_EXISTS);
		}
		return n;
	}

	/** Fails with TOO_LARGE over the account's largest file size or free space. */
	static void room(Account a, long size) {
		if (size > a.maxFileSizeMB * Cloud.MB || a.used.get() + size > a.capacityMB * Cloud.MB) {
			throw Call.fail(Relay.TOO_LARGE);
		}
	}

	static Node file(Call c, String id) {
		Node n = Relay.need(c, id, Relay.READ);
		if (n.folder || n.versions.isEmpty()) {
			throw Call.fail(Relay.NOT_FOUND);
		}
		return n;
	}

	static Tree.Version head(Node n) {
		return n.versions.get(n.versions.size() - 1);
	}

	/** A version number from 1; none, 0 or below means the head. */
	static int version(Node n, String ve) {
		int v = (int) Relay.num(ve);
		if (v > n.versions.size()) {
			throw Call.fail(Relay.NOT_FOUND);
		}
		return v > 0 ? v : n.versions.size();
	}

	static String name(String b64) {
		return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
	}

	/** The times of an attribute text of the form <creationtime>..</creationtime>..., each or null. */
	static String[] attributes(String attr) {
		String[] out = new String[3];
		String[] names = { "creationtime", "lastaccesstime", "lastwritetime" };
		for (int i = 0; attr != null && i < 3; i++) {
			Matcher m = Pattern.compile("<" + names[i] + ">([^<]*)<").matcher(attr);
			out[i] = m.find() ? m.group(1) : null;
		}
		return out;
	}

	/** The Base64 part of /webrelay/NAME/TOKEN/PAYLOAD.jpg as its key=value pairs ("ac=1,st=0"). */
	static Map<String, String> payload(Call c) throws Exception {
		String rest = c.path.split("/", 5)[4].replaceAll("\\.jpg$", "");
		Map<String, String> out = new HashMap<>();
		for (String pair : name(URLDecoder.decode(rest.replace("+", "%2B"), "UTF-8")).split(",")) {
			out.put(pair.substring(0, Math.max(0, pair.indexOf('='))), pair.substring(pair.indexOf('=') + 1));
		}
		return out;
	}

	static BufferedImage image(int w, int h, Color background) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, w, h);
		return img;
	}

	static void jpeg(Call c, BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		c.send(200, "image/jpeg", out.toByteArray());
	}

	/** A one-page PDF of the file's text (up to 60 lines, ASCII), or of its name and size when it is not text. */
	static byte[] pdf(String title, byte[] content) {
		String text = new String(content, StandardCharsets.UTF_8);
		if (text.indexOf('\0') >= 0 || text.indexOf('\uFFFD') >= 0) {
			text = content.length + " bytes";
		}
		StringBuilder page = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td");
		int lines = 0;
		for (String line : (title + "\n\n" + text).split("\r?\n")) {
			for (int i = 0; i == 0 || i < line.length(); i += 90) {
				if (lines++ < 60) {
					page.append(" (").append(line.substring(i, Math.min(line.length(), i + 90)).replaceAll("[^ -~]", "?")
							.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
				}
			}
		}
		page.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + page.length() + " >>\nstream\n" + page + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
