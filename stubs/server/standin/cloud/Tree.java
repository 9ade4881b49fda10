package standin.cloud;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.cloud.Cloud.Account;

/**
 * Part of the stand-in of the cloud service (runs and tests): one account's folder tree as the info
 * and web relays keep it - the system roots, MySyncFolder under the home root, the recycle bin, and
 * every file with the bytes of each of its versions. Ids are numbers unique over all accounts; the
 * system roots also answer to the names the app uses for them. Callers lock the tree while they read
 * or change it.
 */
public final class Tree {

	/** A file or folder. Times are epoch milliseconds. */
	public static final class Node {
		public final long id;
		public final boolean folder;
		public final Account owner;
		public final long created = Cloud.now();
		public volatile long parent, changed = created, seq;
		/** In the recycle bin: the folder it was removed from; else 0. */
		public volatile long removedFrom;
		public volatile String name, mark = "0";
		/** creationtime, lastaccesstime, lastwritetime as the client gave them (each may be null). */
		public volatile String[] attr = new String[3];
		/** Every version of a file, oldest first; the last is the head. */
		public final List<Version> versions = new ArrayList<>();
		public final Map<Integer, byte[]> converted = new ConcurrentHashMap<>();
		public volatile Share share;

		Node(long id, long parent, String name, boolean folder, Account owner) {
			this.id = id;
			this.parent = parent;
			this.name = name;
			this.folder = folder;
			this.owner = owner;
		}

		public byte[] bytes() {
			return versions.isEmpty() ? new byte[0] : versions.get(versions.size() - 1).bytes;
		}
	}

	public static final class Version {
		public final byte[] bytes;
		public final long time = Cloud.now();
		public final String contributor, sha512;

		Version(byte[] bytes, String contributor) {
			this.bytes = bytes;
			this.contributor = contributor;
			this.sha512 = sha512(bytes);
		}
	}

	/**
	 * The sharing of an entry: a share code (null when none) with its password and expiry, member
	 * ACLs (user id to privilege), the users the code is addressed to, and the privilege (hex, as
	 * "44") of everyone else who has the code.
	 */
	public static final class Share {
		public volatile String code, password, nonMember = "0";
		public volatile long expires;
		public final Map<String, String> acl = new LinkedHashMap<>();
		public final List<String> users = new ArrayList<>();
	}

	/** The system roots: alias, name. The home root is "0" and holds MySyncFolder. */
	static final String[][] ROOTS = { { "0", "Home" }, { "-3", "Backup" }, { "-13", "SavedSearch" }, { "-15", "Family" },
			{ "-20", "MEAR" }, { "-23", "ShareCollection" }, { "-24", "PixWe" } };

	public final Account account;
	public final Map<Long, Node> nodes = new LinkedHashMap<>();
	private final Map<String, Long> aliases = new ConcurrentHashMap<>();
	public final Node home, sync, recycle, backup;

	private Tree(Account account) {
		this.account = account;
		for (String[] root : ROOTS) {
			aliases.put(root[0], add(0, root[1], true).id);
		}
		home = find("0");
		backup = find("-3");
		sync = add(home.id, "MySyncFolder", true);
		aliases.put("-5", sync.id);
		recycle = add(0, "RecycleBin", true);
	}

	public static Tree of(Account a) {
		return a.data("relay.tree", () -> new Tree(a));
	}

	/**
	 * The node of a numeric id or a root's name ("system.*.home.root", "system.backup.root",
	 * "system.searchcriteria.root" or the negative ids), or null.
	 */
	public Node find(String id) {
		if (id == null) {
			return null;
		}
		id = id.trim();
		if (id.matches("system\\..*\\.home\\.root")) {
			id = "0";
		} else if (id.equals("system.backup.root")) {
			id = "-3";
		} else if (id.equals("system.searchcriteria.root")) {
			id = "-13";
		}
		Long alias = aliases.get(id);
		try {
			return nodes.get(alias != null ? alias : Long.parseLong(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Node add(long parent, String name, boolean folder) {
		Node n = new Node(Cloud.IDS.incrementAndGet(), parent, name, folder, account);
		nodes.put(n.id, n);
		touch(parent);
		return n;
	}

	/** Notes a change among the children of a folder: its change sequence grows. */
	public void touch(long folder) {
		Node f = nodes.get(folder);
		if (f != null) {
			f.seq++;
			f.changed = Cloud.now();
		}
	}

	public List<Node> children(long folder) {
		List<Node> out = new ArrayList<>();
		for (Node n : nodes.values()) {
			if (n.parent == folder && n.id != folder) {
				out.add(n);
			}
		}
		return out;
	}

	/** The child of this name (any case), or null. */
	public Node child(long folder, String name) {
		for (Node n : children(folder)) {
			if (n.name.equalsIgnoreCase(name)) {
				return n;
			}
		}
		return null;
	}

	/** Whether n is in the recycle bin or below an entry that is. */
	public boolean removed(Node n) {
		for (Node p = n; p != null; p = nodes.get(p.parent)) {
			if (p.parent == recycle.id) {
				return true;
			}
		}
		return false;
	}

	/** Whether n is folder or lies below it. */
	public boolean within(Node n, long folder) {
		for (Node p = n; p != null; p = nodes.get(p.parent)) {
			if (p.id == folder) {
				return true;
			}
		}
		return false;
	}

	/** Every file and folder that is not in the recycle bin, system roots included. */
	public List<Node> live() {
		List<Node> out = new ArrayList<>();
		for (Node n : nodes.values()) {
			if (n != recycle && !removed(n)) {
				out.add(n);
			}
		}
		return out;
	}

	/** Bytes of the head versions in and below n. */
	public long size(Node n) {
		long sum = n.bytes().length;
		for (Node c : children(n.id)) {
			sum += size(c);
		}
		return sum;
	}

	/** Deletes n and everything below it for good, and frees the space their versions took. */
	public void purge(Node n) {
		for (Node c : children(n.id)) {
			purge(c);
		}
		for (Version v : n.versions) {
			account.used.addAndGet(-v.bytes.length);
		}
		nodes.remove(n.id);
		touch(n.parent);
	}

	/** Adds a version to a file (a new file when n is null) and counts its bytes as used. */
	public Node write(Node n, long parent, String name, byte[] bytes, String contributor) {
		if (n == null) {
			n = add(parent, name, false);
		}
		n.versions.add(new Version(bytes, contributor));
		n.changed = Cloud.now();
		account.used.addAndGet(bytes.length);
		touch(n.parent);
		return n;
	}

	/** A copy of n (of the tree from), with everything below it, under parent. */
	public Node copy(Tree from, Node n, long parent) {
		Node c = add(parent, n.name, n.folder);
		c.attr = n.attr;
		if (!n.folder) {
			write(c, parent, n.name, n.bytes(), account.userid);
		}
		for (Node child : from.children(n.id)) {
			copy(from, child, c.id);
		}
		return c;
	}

	public static String sha512(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-512").digest(bytes)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
