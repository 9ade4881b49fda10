package standin.cloud;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * Part of the stand-in of the cloud service (runs and tests): the state every API area shares -
 * accounts, sessions (tokens), one-time codes and the mail it sends. Areas hang their own data on an
 * account with {@link Account#data} or on the service with {@link #shared}.
 */
public final class Cloud {

	/** Reply statuses of the stand-in (0 = OK). */
	public static final int OK = 0, AUTH = 2, EXISTS = 3, NOT_FOUND = 4, BAD_REQUEST = 5, NOT_ALLOWED = 6,
			NOT_ACTIVATED = 225, TERMS = 230, PRIVACY = 231, DEVICE_LIMIT = 518, MIDWAY_INVALID = 519,
			BINDING_NEEDED = 520, TICKET_INVALID = 521, TICKET_PENDING = 522;

	static final long HOUR = 3600_000L, MB = 1 << 20;

	/** One account. Capacities are in MB; used is in bytes (the file areas add to it). */
	public static final class Account {
		public final String accountId;
		public volatile String userid, email, nickname, language = "en_US", country = "", birthday = "";
		volatile String pwd;
		public volatile boolean activated, terms, privacy, mfa;
		/** The mailing opt-ins given at registration: the service's newsletter, the maker's e-mails. */
		public volatile boolean newsSubscribed, edm;
		public final long created = now();
		public volatile long activatedAt;
		public volatile String packageId = "1", packageName = "Free", expire = "";
		public volatile long capacityMB = 5120, maxFileSizeMB = 1024;
		public volatile int shareGroup;
		public final AtomicLong used = new AtomicLong();
		/** Feature name to "enable" ("1"/"0"); "Feature.property" to the property's value. */
		public final Map<String, String> features = new LinkedHashMap<>();
		/** Bound devices: device id to the validate id that proves it. */
		public final Map<String, String> devices = new ConcurrentHashMap<>();
		private final Map<String, Object> data = new ConcurrentHashMap<>();

		Account(String userid, String md5) {
			this.userid = userid;
			this.accountId = String.valueOf(IDS.incrementAndGet());
			this.email = userid.contains("@") ? userid : null;
			this.nickname = userid.contains("@") ? userid.substring(0, userid.indexOf('@')) : userid;
			setPassword(md5);
			for (String f : new String[] { "Download_and_Open=1", "Create_Public_Share=1", "Search=1", "Search.file_name=1",
					"Search.full_text=1", "Omniapp=0", "sps=0", "Office_Doc_Online_Edit=0", "PersonalPrivacyFilter=0",
					"offlinepreview=1", "offlinepreview.collaboration_offline=1", "offlinepreview.filesizelimit=100" }) {
				features.put(f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
			}
		}

		/** This account's data of one area, made on first use. */
		@SuppressWarnings("unchecked")
		public <T> T data(String key, Supplier<T> make) {
			return (T) data.computeIfAbsent(key, k -> make.get());
		}

		public void setPassword(String md5) {
			pwd = sha(accountId + ":" + md5.toLowerCase());
		}

		/** The password as the app sends it (MD5 hex of the trimmed lower-case text), or the plain text. */
		public boolean checkPassword(String given) {
			return given != null && (pwd.equals(sha(accountId + ":" + given.toLowerCase()))
					|| pwd.equals(sha(accountId + ":" + md5(given.trim().toLowerCase()))));
		}

		public long usedMB() {
			return (used.get() + MB - 1) / MB;
		}

		public String mailTo() {
			return email != null ? email : userid;
		}
	}

	/** A token and what it grants: an account (null for a shared token) in an area ("0" = home). */
	public static final class Session {
		public final String token = random(24);
		public final Account account;
		public final String area;
		public volatile long expires = now() + 12 * HOUR;

		Session(Account account, String area) {
			this.account = account;
			this.area = area;
		}
	}

	/** A code sent by mail or issued for one later use (activation, one-time tickets, midway tokens...). */
	public static final class Code {
		public final String value, purpose;
		public final Account account;
		public final long sent = now(), expires;
		public volatile String extra;

		Code(String value, String purpose, Account account, long lifeMillis) {
			this.value = value;
			this.purpose = purpose;
			this.account = account;
			this.expires = sent + lifeMillis;
		}
	}

	static final AtomicLong IDS = new AtomicLong(1000);
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, Code> codes = new ConcurrentHashMap<>();
	private final Map<String, Object> shared = new ConcurrentHashMap<>();

	/** Real time: the service's clock (Robolectric's clock only applies to the app). */
	public static long now() {
		return Instant.now().toEpochMilli();
	}

	/** Service-wide data of one area, made on first use. */
	@SuppressWarnings("unchecked")
	public <T> T shared(String key, Supplier<T> make) {
		return (T) shared.computeIfAbsent(key, k -> make.get());
	}

	/** A new account, not yet activated; fails with EXISTS when the user id or email is taken. */
	public synchronized Account create(String userid, String md5, String email) {
		if (userid == null || userid.trim().isEmpty() || md5 == null || md5.isEmpty()) {
			throw Call.fail(BAD_REQUEST);
		}
		if (find(userid) != null || (email != null && find(email) != null)) {
			throw Call.fail(EXISTS);
		}
		Account a = new Account(userid.trim(), md5);
		if (email != null && !email.trim().isEmpty()) {
			a.email = email.trim();
		}
		accounts.put(a.accountId, a);
		return a;
	}

	/** An activated account that has accepted the terms, with this plain password (made, or reset when it exists). */
	public synchronized Account addAccount(String userid, String password) {
		String md5 = md5(password.trim().toLowerCase());
		Account a = find(userid);
		if (a == null) {
			a = create(userid, md5, null);
		}
		a.setPassword(md5);
		a.activated = a.terms = a.privacy = true;
		a.activatedAt = now();
		return a;
	}

	/** The account whose user id or email is this (case-insensitive), or null. */
	public Account find(String id) {
		if (id != null) {
			for (Account a : accounts.values()) {
				if (id.trim().equalsIgnoreCase(a.userid) || id.trim().equalsIgnoreCase(a.email)) {
					return a;
				}
			}
		}
		return null;
	}

	public Iterable<Account> accounts() {
		return accounts.values();
	}

	/** The account of this user id and password; fails with AUTH. */
	public Account login(String userid, String password) {
		Account a = find(userid);
		if (a == null || !a.checkPassword(password)) {
			throw Call.fail(AUTH);
		}
		return a;
	}

	public Session open(Account a, String area) {
		Session s = new Session(a, area);
		sessions.put(s.token, s);
		return s;
	}

	/** The live session of this token, or null. */
	public Session session(String token) {
		Session s = token == null ? null : sessions.get(token.trim());
		if (s != null && s.expires < now()) {
			sessions.remove(s.token);
			return null;
		}
		return s;
	}

	/** The account of this token; fails with AUTH for an unknown, expired or shared token. */
	public Account user(String token) {
		Session s = session(token);
		if (s == null || s.account == null) {
			throw Call.fail(AUTH);
		}
		return s.account;
	}

	public boolean close(String token) {
		return token != null && sessions.remove(token.trim()) != null;
	}

	/** A new code; digits gives a numeric code of that length, 0 a random text. */
	public Code issue(String purpose, Account a, int digits, long lifeMillis) {
		String v;
		do {
			v = digits > 0 ? String.format("%0" + digits + "d", RANDOM.nextInt((int) Math.pow(10, digits))) : random(20);
		} while (codes.containsKey(purpose + ":" + v));
		return put(purpose, v, a, lifeMillis);
	}

	/** A code of a given value (replaces one of the same purpose and value). */
	public Code put(String purpose, String value, Account a, long lifeMillis) {
		Code c = new Code(value, purpose, a, lifeMillis);
		codes.put(purpose + ":" + value, c);
		return c;
	}

	/** The live code of this purpose and value, or null. */
	public Code code(String purpose, String value) {
		Code c = value == null ? null : codes.get(purpose + ":" + value.trim());
		return c != null && c.expires >= now() ? c : null;
	}

	public void spend(Code c) {
		codes.remove(c.purpose + ":" + c.value);
	}

	/** Sends a mail: appended to mail/ADDRESS.txt of the stand-in's folder and printed. */
	public static void mail(String to, String subject, String text) {
		String m = "Subject: " + subject + "\n\n" + text + "\n";
		System.out.println("[stand-in mail to " + to + "] " + m);
		try {
			Files.write(new File(dir("mail"), to + ".txt").toPath(), ("\u0000" + m).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last mail sent to this address, or null. */
	public static String lastMail(String to) {
		try {
			File f = new File(dir("mail"), to + ".txt");
			String all = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
			return all == null ? null : all.substring(all.lastIndexOf('\u0000') + 1);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A folder of the stand-in's files: the system property standin.dir, else target/stand-in. */
	public static File dir(String name) {
		File d = new File(System.getProperty("standin.dir", "target/stand-in"), name);
		d.mkdirs();
		return d;
	}

	public static String random(int length) {
		String abc = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
		}
		return sb.toString();
	}

	/** MD5 hex as the app makes it (ISO-8859-1 bytes). */
	public static String md5(String text) {
		return hex("MD5", text.getBytes(StandardCharsets.ISO_8859_1));
	}

	static String sha(String text) {
		return hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
	}

	private static String hex(String algorithm, byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
