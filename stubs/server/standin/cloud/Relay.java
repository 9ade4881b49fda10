package standin.cloud;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.cloud.Cloud.Account;
import standin.cloud.Tree.Node;
import standin.cloud.Tree.Share;

/**
 * Part of the stand-in of the cloud service (runs and tests): the info relay - browsing the folder
 * tree of {@link Tree}, entry info, create, copy, move, remove to the recycle bin and restore, marks,
 * change sequences, file history, ACLs and share codes with password and expiry, the page a share
 * link opens, and the shared lists. Every handler runs under the lock of Tree.class. No call makes
 * an encrypted folder, so an encrypted browse is an ordinary one.
 */
final class Relay {

	/** Statuses of the relays besides Cloud's, as the app reads them. */
	static final int NAME_EXISTS = 211, NO_PARENT = 214, NOT_FOUND = 219, WRONG_PASSWORD = 220, TOO_LARGE = 224,
			NO_PRIVILEGE = 245, CHECKSUM = 251, EXPIRED = 414;
	/**
	 * Privilege bits of the codes the app gives members (ff full, f4 can edit but not share, 44 download,
	 * f2 upload only): READ to browse and download, WRITE (in ff, f4 and f2, not in 44) to change.
	 */
	static final int READ = 4, WRITE = 0x10;
	static final long DAY = 24 * Cloud.HOUR;

	static void routes(StandIn.Routes r) {
		r.xml("/inforelay/browsefolder/", locked(Relay::browse));
		r.xml("/inforelay/browseencryptedfolder/", locked(Relay::browse));
		r.xml("/inforelay/getentryinfo/", locked(Relay::entryInfo));
		r.xml("/inforelay/getmysyncfolder/", locked(c -> {
			Tree t = Tree.of(me(c));
			c.xml(new Xml("getmysyncfolder").add("status", Cloud.OK).add("scrip", c.x("scrip")).add("id", t.sync.id)
					.add("recyclebinid", t.recycle.id));
		}));
		r.xml("/inforelay/getchangeseq/", locked(c -> c.xml(new Xml("getchangeseq").add("status", Cloud.OK)
				.add("scrip", c.x("scrip")).add("changeseq", need(c, c.x("folderid"), READ).seq))));
		r.xml("/inforelay/getfilehistory/", locked(Relay::history));
		r.xml("/inforelay/createfolder/", locked(Relay::create));
		r.xml("/inforelay/copyfile/", locked(Relay::copy));
		r.xml("/inforelay/copyfolder/", locked(Relay::copy));
		r.xml("/inforelay/movefile/", locked(Relay::move));
		r.xml("/inforelay/movefolder/", locked(Relay::move));
		r.xml("/inforelay/removefile/", locked(Relay::remove));
		r.xml("/inforelay/removefolder/", locked(Relay::remove));
		r.xml("/inforelay/restorefile/", locked(Relay::restore));
		r.xml("/inforelay/restorefolder/", locked(Relay::restore));
		r.xml("/inforelay/setmark/", locked(c -> {
			need(c, c.x("entryid"), READ).mark = c.x("markid");
			c.xml(new Xml("setmark").add("status", Cloud.OK).add("scrip", c.x("scrip")));
		}));
		r.xml("/inforelay/getacl/", locked(c -> c.xml(share(c, need(c, c.x("entryid"), READ)))));
		r.xml("/inforelay/getadvancedsharecode/", locked(c -> c.xml(share(c, need(c, c.x("entryid"), READ)))));
		r.xml("/inforelay/setacl/", locked(Relay::setShare));
		r.xml("/inforelay/setadvancedsharecode/", locked(Relay::setShare));
		r.xml("/inforelay/deletesharecode/", locked(c -> {
			Node n = own(c, c.x("entryid"));
			if (n.share != null && n.share.code != null) {
				codes(c).remove(n.share.code);
				n.share.code = n.share.password = null;
				n.share.expires = 0;
			}
			c.xml(new Xml("deletesharecode").add("status", Cloud.OK).add("scrip", c.x("scrip")));
		}));
		r.xml("/inforelay/getinfobysharecode/", locked(c -> {
			Node n = byCode(c, c.x("sharecode"));
			if (access(me(c), n, READ) != 0) {
				throw Call.fail(access(me(c), n, READ));
			}
			Xml x = new Xml("getinfobysharecode").add("Status", Cloud.OK);
			c.xml(entry(x, n, n.owner.userid, n.owner.nickname, "44").add("ispasswordaccess", flag(n.share.password != null))
					.close());
		}));
		r.xml("/inforelay/checkpassword/", locked(c -> {
			String suri = c.x("suri");
			Node n = byCode(c, suri.substring(suri.lastIndexOf('/') + 1));
			c.xml(new Xml("checkpassword").add("status", Cloud.OK).add("scrip", c.x("scrip")).add("uri", n.share.code)
					.add("ispasswordneeded", flag(n.share.password != null)));
		}));
		r.xml("/inforelay/comparepassword/", locked(c -> {
			me(c);
			Node n = node(c, c.x("ffid"));
			if (n == null || n.share == null || n.share.code == null) {
				throw Call.fail(NOT_FOUND);
			}
			if (n.share.password != null && !n.share.password.equals(c.x("passwd"))) {
				throw Call.fail(WRONG_PASSWORD);
			}
			c.xml(new Xml("comparepassword").add("status", Cloud.OK).add("scrip", c.x("scrip")));
		}));
		r.xml("/navigate/s/*", locked(Relay::sharePage));
		r.xml("/inforelay/getsharedentries/", locked(Relay::sharedEntries));
		r.xml("/inforelay/getsharedfolderlist/", locked(c -> {
			Account me = me(c);
			Xml x = new Xml("getsharedfolderlist").add("status", Cloud.OK).add("scrip", c.x("scrip"));
			for (Node n : others(c, me)) {
				if (n.folder && n.share.acl.containsKey(me.userid.toLowerCase())) {
					x.open("folder").add("id", n.id).add("display", Xml.b64(n.name)).add("owner", n.owner.userid)
							.add("privilege", n.share.acl.get(me.userid.toLowerCase())).close();
				}
			}
			c.xml(x);
		}));
		r.xml("/inforelay/listacls/", locked(c -> lists(c, true, true, false, false)));
		r.xml("/inforelay/listacltoothers/", locked(c -> lists(c, true, false, false, false)));
		r.xml("/inforelay/listaclfromothers/", locked(c -> lists(c, false, true, false, false)));
		r.xml("/inforelay/listsharingtoothers/", locked(c -> lists(c, false, false, true, false)));
		r.xml("/inforelay/listsharingfromothers/", locked(c -> lists(c, false, false, false, true)));
		r.xml("/inforelay/rejectsharing/", locked(c -> {
			String mine = me(c).userid.toLowerCase();
			Node n = node(c, c.x("entryid"));
			if (n == null || n.share == null || (n.share.acl.remove(mine) == null & !n.share.users.remove(mine))) {
				throw Call.fail(NOT_FOUND);
			}
			c.xml(new Xml("rejectsharing").add("status", Cloud.OK).add("scrip", c.x("scrip")));
		}));
		r.xml("/inforelay/version/", c -> c.xml(new Xml("version").add("status", Cloud.OK).add("version", "1.0")));
		Web.routes(r);
	}

	/** The caller: by the token in the request XML or, on the web relay, in the path (/webrelay/NAME/TOKEN/). */
	static Account me(Call c) {
		String[] parts = c.path.split("/");
		return c.path.startsWith("/webrelay/") && parts.length > 3 ? c.cloud.user(parts[3]) : c.user();
	}

	static StandIn.Handler locked(StandIn.Handler h) {
		return c -> {
			synchronized (Tree.class) {
				h.handle(c);
			}
		};
	}

	static void browse(Call c) throws Exception {
		Account me = me(c);
		Node f = need(c, c.x("folderid"), READ);
		Tree t = Tree.of(f.owner);
		List<Node> kids = t.children(f.id);
		// The home root is the user's collection; MySyncFolder, an area of its own, is not listed in it.
		kids.remove(t.sync);
		long start = num(c.x("starttime")), end = num(c.x("endtime"));
		if (end > 0) {
			kids.removeIf(n -> n.created < start || n.created > end);
		}
		sort(kids, (int) num(c.x("sortby")), "1".equals(c.x("sortdirection")));
		int page = (int) num(c.x("pageno")), size = (int) num(c.x("pagesize"));
		boolean paged = page > 0 && size > 0;
		int from = paged ? Math.min(kids.size(), (page - 1) * size) : 0;
		int to = paged ? Math.min(kids.size(), from + size) : kids.size();
		Xml x = new Xml("browse").add("status", Cloud.OK).add("scrip", c.x("scrip"));
		if (paged) {
			x.add("pageno", page).add("pagesize", size);
		}
		x.add("totalcount", kids.size()).add("hasnextpage", flag(to < kids.size()));
		Node p = t.nodes.get(f.parent);
		if (p != null) {
			x.open("parentfolder").add("name", p.name).add("id", p.id).close();
		}
		Node root = f;
		while (t.nodes.get(root.parent) != null) {
			root = t.nodes.get(root.parent);
		}
		x.open("selffolder").add("display", Xml.b64(f.name)).add("systemrootid", root.id).add("treesize", t.size(f))
				.add("isbackup", flag(t.within(f, t.backup.id))).add("ispublic", flag(code(f))).add("createdtime", f.created)
				.close();
		for (Node n : kids.subList(from, to)) {
			x.open(n.folder ? "folder" : "file").add("id", n.id);
			if (n.folder) {
				x.add("treesize", t.size(n)).add("issharing", flag(n.share != null));
			} else {
				x.add("status", 0).add("size", n.bytes().length).add("headversion", n.versions.size()).add("isinfected", 0);
			}
			Node origin = t.nodes.get(n.removedFrom);
			x.add("display", Xml.b64(n.name)).add("isencrypted", 0).add("isowner", flag(n.owner == me))
					.add("isbackup", flag(t.within(n, t.backup.id))).add("ispublic", flag(code(n)))
					.add("isorigdeleted", flag(n.parent == t.recycle.id && (origin == null || t.removed(origin))))
					.add("createdtime", n.created).add("markid", n.mark);
			attribute(x, n).close();
		}
		c.xml(x);
	}

	static void entryInfo(Call c) throws Exception {
		Node n = need(c, c.x("entryid"), READ);
		Tree t = Tree.of(n.owner);
		String mime = n.folder ? null : URLConnection.guessContentTypeFromName(n.name.toLowerCase());
		Xml x = new Xml("getentryinfo").add("status", Cloud.OK).add("scrip", c.x("scrip")).add("isfolder", flag(n.folder))
				.add("display", Xml.b64(n.name)).add("parent", n.parent).add("isbackup", flag(t.within(n, t.backup.id)))
				.add("mimetype", mime != null ? mime : "application/octet-stream").add("isinfected", 0)
				.add("filesize", n.bytes().length).add("createdtime", n.created).add("headversion", n.versions.size())
				.add("ishidden", 0).add("treesize", t.size(n)).add("isprivacyrisk", 0).add("isprivacysuspect", 0)
				.add("owner", n.owner.userid)
				.add("contributor", n.versions.isEmpty() ? n.owner.userid : n.versions.get(n.versions.size() - 1).contributor);
		c.xml(attribute(x, n));
	}

	/** The earlier versions of a file, newest first; the head is not among them. */
	static void history(Call c) throws Exception {
		Node n = need(c, c.x("fileid"), READ);
		if (n.folder) {
			throw Call.fail(NOT_FOUND);
		}
		Xml x = new Xml("getfilehistory").add("status", Cloud.OK).add("scrip", c.x("scrip")).add("owner", n.owner.userid)
				.add("ownernickname", n.owner.nickname);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = n.versions.size() - 2; i >= 0; i--) {
			Tree.Version v = n.versions.get(i);
			x.open("file").add("version", i + 1).add("size", v.bytes.length).add("createdtime", format.format(new Date(v.time)))
					.add("contributor", v.contributor).close();
		}
		c.xml(x);
	}

	static void create(Call c) throws Exception {
		Node parent = need(c, c.x("parent"), WRITE);
		String name = new String(Base64.getDecoder().decode(c.x("display")), "UTF-8");
		Tree t = Tree.of(parent.owner);
		if (t.child(parent.id, name) != null) {
			throw Call.fail(NAME_EXISTS);
		}
		Node n = t.add(parent.id, name, true);
		n.attr = new String[] { c.x("creationtime"), c.x("lastaccesstime"), c.x("lastwritetime") };
		c.xml(new Xml("create").add("status", Cloud.OK).add("scrip", c.x("scrip")).add("id", n.id));
	}

	static void copy(Call c) throws Exception {
		Node parent = need(c, c.x("parent"), WRITE);
		Tree t = Tree.of(parent.owner);
		Node made = null;
		for (String id : c.xs("id")) {
			Node n = need(c, id, READ);
			if (t.within(parent, n.id) && n.owner == parent.owner) {
				throw Call.fail(NO_PRIVILEGE);
			}
			if (t.child(parent.id, n.name) != null) {
				throw Call.fail(NAME_EXISTS);
			}
			made = t.copy(Tree.of(n.owner), n, parent.id);
		}
		c.xml(new Xml("copy").add("status", Cloud.OK).add("scrip", c.x("scrip")).add("id", made == null ? null : made.id));
	}

	static void move(Call c) throws Exception {
		Node n = need(c, c.x("id"), WRITE), parent = need(c, c.x("parent"), WRITE);
		Tree t = Tree.of(n.owner);
		if (n.owner != parent.owner || t.within(parent, n.id)) {
			throw Call.fail(NO_PRIVILEGE);
		}
		if (t.child(parent.id, n.name) != null) {
			throw Call.fail(NAME_EXISTS);
		}
		t.touch(n.parent);
		n.parent = parent.id;
		t.touch(parent.id);
		c.xml(new Xml("move").add("status", Cloud.OK).add("scrip", c.x("scrip")));
	}

	/** Into the recycle bin; removing what is already there deletes it for good. */
	static void remove(Call c) throws Exception {
		Node n = need(c, c.x("id"), WRITE);
		Tree t = Tree.of(n.owner);
		if (n.parent == 0 || n == t.sync) {
			throw Call.fail(NO_PRIVILEGE);
		}
		if (n.parent == t.recycle.id) {
			t.purge(n);
		} else {
			t.touch(n.parent);
			n.removedFrom = n.parent;
			n.parent = t.recycle.id;
			t.touch(n.parent);
		}
		c.xml(new Xml("remove").add("status", Cloud.OK).add("scrip", c.x("scrip")));
	}

	/**
	 * Back from the recycle bin to the old folder, or to parent when given. An entry whose old folder
	 * is gone goes to MySyncFolder (recoverfailid, with that folder as parent); one that is not in the
	 * bin, or whose name is taken, is a failid.
	 */
	static void restore(Call c) throws Exception {
		Tree t = Tree.of(me(c));
		Node given = c.x("parent") == null ? null : need(c, c.x("parent"), WRITE);
		List<String> ids = new ArrayList<>(c.xs("fileid"));
		ids.addAll(c.xs("folderid"));
		Xml x = new Xml("restore").add("status", Cloud.OK);
		List<String> moved = new ArrayList<>(), failed = new ArrayList<>();
		for (String id : ids) {
			Node n = t.find(id);
			Node to = given != null ? given : n == null ? null : t.nodes.get(n.removedFrom);
			boolean elsewhere = given == null && (to == null || t.removed(to));
			to = elsewhere ? t.sync : to;
			if (n == null || n.parent != t.recycle.id || t.child(to.id, n.name) != null) {
				failed.add(id);
				continue;
			}
			if (elsewhere) {
				moved.add(id);
			}
			t.touch(n.parent);
			n.parent = to.id;
			n.removedFrom = 0;
			t.touch(to.id);
		}
		x.add("parent", moved.isEmpty() ? null : t.sync.id);
		moved.forEach(id -> x.add("recoverfailid", id));
		failed.forEach(id -> x.add("failid", id));
		c.xml(x);
	}

	/** The ACL reply: share code, password flag, expiry, non-member privilege and the members. */
	static Xml share(Call c, Node n) {
		Share s = n.share != null ? n.share : new Share();
		Xml x = new Xml("getacl").add("status", Cloud.OK).add("scrip", c.x("scrip")).add("sharecode", s.code == null ? "" : s.code)
				.add("ispasswordneeded", flag(s.password != null)).add("isgroupaware", 0)
				.add("expiredtime", s.expires == 0 ? "" : s.expires).add("folderquota", 0).add("nonmemberprivilege", s.nonMember);
		s.acl.forEach((user, privilege) -> {
			Account a = c.cloud.find(user);
			x.open("acl").add("shareforuserid", user).add("privilege", privilege)
					.add("sharefordisplayname", a == null ? user : a.userid).add("shareforNickname", a == null ? user : a.nickname)
					.add("shareforAvatarID", a == null ? null : a.accountId).close();
		});
		return x;
	}

	/**
	 * setacl and setadvancedsharecode: clearshare ends all sharing of the entry; otherwise the entry
	 * gets a share code if it has none, and the members, password and validity (days) given.
	 */
	static void setShare(Call c) throws Exception {
		Node n = own(c, c.x("entryid"));
		if ("1".equals(c.x("clearshare"))) {
			if (n.share != null && n.share.code != null) {
				codes(c).remove(n.share.code);
			}
			n.share = null;
			c.xml(share(c, n));
			return;
		}
		Share s = n.share != null ? n.share : new Share();
		n.share = s;
		if (s.code == null) {
			do {
				s.code = Cloud.random(10);
			} while (codes(c).putIfAbsent(s.code, n) != null);
		}
		List<String> users = c.xs("shareforuserid"), privileges = c.xs("privilege");
		if (c.path.contains("setacl")) {
			s.acl.clear();
			for (int i = 0; i < users.size() && i < privileges.size(); i++) {
				s.acl.put(userid(c, users.get(i)), privileges.get(i));
			}
			s.nonMember = Integer.toHexString((int) num(c.x("nonmemberprivilege")));
		} else {
			s.users.clear();
			users.forEach(u -> s.users.add(userid(c, u)));
			s.nonMember = users.isEmpty() ? "44" : "0";
		}
		if ("1".equals(c.x("clearpassword"))) {
			s.password = null;
		} else if (c.x("password") != null && !c.x("password").isEmpty()) {
			s.password = c.x("password");
		}
		if ("1".equals(c.x("clearvalidityduration"))) {
			s.expires = 0;
		} else if (c.x("validityduration") != null && !c.x("validityduration").isEmpty()) {
			s.expires = Cloud.now() + (long) (Double.parseDouble(c.x("validityduration")) * DAY);
		}
		c.xml(share(c, n));
	}

	/**
	 * The web page a share link opens (/navigate/s/CODE, no sign-in needed): the entry's name and
	 * owner, and a folder's entries or a file's size. A link with a password wants it as the form or
	 * query field "password" (401 and a form until it comes); a code not open to non-members gives
	 * 403, an unknown or removed one 404, an expired one 410.
	 */
	static void sharePage(Call c) throws Exception {
		String code = c.path.substring(c.path.lastIndexOf('/') + 1);
		Node n = codes(c).get(code);
		Share s = n == null ? null : n.share;
		if (s == null || !code.equals(s.code) || Tree.of(n.owner).removed(n)) {
			page(c, 404, "No such share link", "");
		} else if (s.expires != 0 && s.expires < Cloud.now()) {
			page(c, 410, "This share link has expired", "");
		} else if ((Integer.parseInt(s.nonMember, 16) & READ) == 0) {
			page(c, 403, "This share link is for the members of the share", "");
		} else if (s.password != null && !s.password.equals(c.form("password"))) {
			page(c, 401, "This share link needs its password",
					"<form method=\"post\"><input type=\"password\" name=\"password\"><input type=\"submit\"></form>");
		} else {
			Tree t = Tree.of(n.owner);
			StringBuilder body = new StringBuilder("<p>Shared by " + Xml.esc(n.owner.nickname) + "</p>");
			if (n.folder) {
				body.append("<ul>");
				for (Node child : t.children(n.id)) {
					body.append("<li>").append(Xml.esc(child.name)).append(child.folder ? "/" : "").append("</li>");
				}
				body.append("</ul>");
			} else {
				body.append("<p>").append(n.bytes().length).append(" bytes</p>");
			}
			page(c, 200, n.name, body.toString());
		}
	}

	static void page(Call c, int code, String title, String body) throws Exception {
		c.send(code, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + Xml.esc(title) + "</title></head><body><h1>"
				+ Xml.esc(title) + "</h1>" + body + "</body></html>");
	}

	/** One page of the caller's entries with a share code: kind 1 folders, 2 files, else both. */
	static void sharedEntries(Call c) throws Exception {
		Account me = me(c);
		Tree t = Tree.of(me);
		List<Node> shared = new ArrayList<>();
		int kind = (int) num(c.x("kind"));
		for (Node n : t.live()) {
			if (code(n) && (kind == 0 || (kind == 1) == n.folder)) {
				shared.add(n);
			}
		}
		sort(shared, (int) num(c.x("sortby")), "1".equals(c.x("sortdirection")));
		int from = 0, size = (int) num(c.x("pagesize"));
		for (int i = 0; i < shared.size(); i++) {
			if (String.valueOf(shared.get(i).id).equals(c.x("firstentrybound"))) {
				from = i;
			}
		}
		int to = size > 0 ? Math.min(shared.size(), from + size) : shared.size();
		Xml x = new Xml("getsharedentries").add("status", Cloud.OK);
		for (Node n : shared.subList(from, to)) {
			x.open("entry").add("id", n.id).add("parent", n.parent).add("rawentryname", n.name).add("time", n.created)
					.add("size", t.size(n)).add("kind", n.folder ? 1 : 2).add("ispublic", 1).close();
		}
		c.xml(x);
	}

	/** The sharing lists: ACL members to and from others, share codes to and from others. */
	static void lists(Call c, boolean aclTo, boolean aclFrom, boolean codeTo, boolean codeFrom) throws Exception {
		Account me = me(c);
		String mine = me.userid.toLowerCase();
		Xml x = new Xml("list").add("Status", Cloud.OK);
		for (Node n : Tree.of(me).live()) {
			if (n.share != null) {
				if (aclTo) {
					n.share.acl.forEach((user, privilege) -> {
						Account a = c.cloud.find(user);
						entry(x, n, user, a != null ? a.nickname : user, privilege).close();
					});
				}
				if (codeTo && n.share.code != null) {
					entry(x, n, me.userid, me.nickname, "ff").add("ispasswordaccess", flag(n.share.password != null))
							.add("nonmemberprivilege", n.share.nonMember).close();
				}
			}
		}
		for (Node n : others(c, me)) {
			if (aclFrom && n.share.acl.containsKey(mine)) {
				entry(x, n, n.owner.userid, n.owner.nickname, n.share.acl.get(mine)).add("rootfolderid", n.id).close();
			}
			if (codeFrom && n.share.users.contains(mine) && n.share.code != null) {
				entry(x, n, n.owner.userid, n.owner.nickname, "44").add("ispasswordaccess", flag(n.share.password != null)).close();
			}
		}
		c.xml(x);
	}

	/** Opens an Entry of the lists; the caller adds more and closes it. */
	static Xml entry(Xml x, Node n, String userid, String nickname, String privilege) {
		return x.open("Entry").add("userid", userid).add("usernickname", nickname).add("entryid", n.id)
				.add("isfolder", flag(n.folder)).add("rawentryname", n.name).add("time", n.created).add("privilege", privilege)
				.add("markid", "0".equals(n.mark) ? 0 : 1);
	}

	/** The attribute element of an entry; times the client did not give are the stand-in's. */
	static Xml attribute(Xml x, Node n) {
		return x.open("attribute").add("creationtime", n.attr[0] != null ? n.attr[0] : n.created)
				.add("lastaccesstime", n.attr[1] != null ? n.attr[1] : n.changed)
				.add("lastwritetime", n.attr[2] != null ? n.attr[2] : n.changed).close();
	}

	/** Shared entries (with a share) of every other account. */
	static List<Node> others(Call c, Account me) {
		List<Node> out = new ArrayList<>();
		for (Account a : c.cloud.accounts()) {
			if (a != me) {
				for (Node n : Tree.of(a).live()) {
					if (n.share != null) {
						out.add(n);
					}
				}
			}
		}
		return out;
	}

	static void sort(List<Node> list, int by, boolean desc) {
		Comparator<Node> order = by == 2 ? Comparator.comparingLong(n -> n.created)
				: by == 3 ? Comparator.comparingLong(n -> n.bytes().length) : Comparator.comparing(n -> n.name.toLowerCase());
		list.sort(Comparator.<Node, Boolean>comparing(n -> !n.folder).thenComparing(desc ? order.reversed() : order));
	}

	static Map<String, Node> codes(Call c) {
		return c.cloud.shared("relay.sharecodes", ConcurrentHashMap::new);
	}

	/** The entry of a live share code; unknown: NOT_FOUND, past its validity: EXPIRED. */
	static Node byCode(Call c, String code) {
		me(c);
		Node n = code == null ? null : codes(c).get(code);
		if (n == null || n.share == null || !code.equals(n.share.code)) {
			throw Call.fail(NOT_FOUND);
		}
		if (n.share.expires != 0 && n.share.expires < Cloud.now()) {
			throw Call.fail(EXPIRED);
		}
		return n;
	}

	/** The node of an id: the caller's own (root names included), else any account's; or null. */
	static Node node(Call c, String id) {
		Node n = Tree.of(me(c)).find(id);
		for (Account a : c.cloud.accounts()) {
			n = n != null ? n : Tree.of(a).find(id != null && id.matches("\\d+") ? id : null);
		}
		return n;
	}

	/**
	 * The node of an id that the caller may read (READ) or change (WRITE): unknown fails with
	 * NOT_FOUND, no right with NO_PRIVILEGE or, for an expired share, EXPIRED.
	 */
	static Node need(Call c, String id, int bits) {
		Node n = node(c, id);
		if (n == null) {
			throw Call.fail(NOT_FOUND);
		}
		int status = access(me(c), n, bits);
		if (status != 0) {
			throw Call.fail(status);
		}
		return n;
	}

	/**
	 * 0 when the account may read or change n: as owner, as member with those privilege bits, or to
	 * read, by a share code addressed to it or open to non-members.
	 */
	static int access(Account me, Node n, int bits) {
		if (n.owner == me) {
			return 0;
		}
		Tree t = Tree.of(n.owner);
		for (Node p = n; p != null; p = t.nodes.get(p.parent)) {
			Share s = p.share;
			String privilege = s == null ? null : s.acl.get(me.userid.toLowerCase());
			if (privilege != null) {
				return (Integer.parseInt(privilege, 16) & bits) == bits ? 0 : NO_PRIVILEGE;
			}
			if (bits == READ && s != null && s.code != null
					&& ((Integer.parseInt(s.nonMember, 16) & READ) != 0 || s.users.contains(me.userid.toLowerCase()))) {
				return s.expires != 0 && s.expires < Cloud.now() ? EXPIRED : 0;
			}
		}
		return NO_PRIVILEGE;
	}

	/** A node of the caller's own. */
	static Node own(Call c, String id) {
		Node n = need(c, id, READ);
		if (n.owner != me(c)) {
			throw Call.fail(NO_PRIVILEGE);
		}
		return n;
	}

	static boolean code(Node n) {
		return n.share != null && n.share.code != null;
	}

	/** The user id of an account named by user id or email, lower-cased. */
	static String userid(Call c, String user) {
		Account a = c.cloud.find(user);
		return (a != null ? a.userid : user).toLowerCase();
	}

	static int flag(boolean b) {
		return b ? 1 : 0;
	}

	static long num(String s) {
		return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
	}
}
