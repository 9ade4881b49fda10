package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in of the cloud service for runs and tests: one HTTPS server on loopback that answers the
 * portal, the service gateway, the store and (through the areas added to AREAS) the relays, with its
 * own state in {@link Cloud}. It makes its own TLS certificate with the JDK's keytool on first start.
 */
public final class StandIn {

	/** Every API area, one line each: a class with a static routes(Routes) method. */
	static final Area[] AREAS = {
			Portal::routes,
			Gateway::routes,
			Store::routes,
			Relay::routes,
			Search::routes,
			Services::routes,
			ChameleonDb::routes,
			Home::routes,
			Saml::routes,
	};

	/** The names the app's fixed hosts use; the certificate holds them, stubs/hosts maps them to loopback. */
	static final String[] NAMES = { "localhost", "approxy", "portal01.asuswebstorage.com", "portal01.cloudbox.example",
			"portal01.cloud.example", "portal.service.example", "store.asuswebstorage.com", "omniutilsa.cloudbox.example",
			"approxy.asuswebstorage.com", "approxy.cloudbox.example", "approxy.cloudstore.example",
			"approxy.cloud.example", "apiproxy.service.example" };

	static final String PASS = "standin";
	private static final String KEY = "standin.cloud.server";

	/** An API area: puts its handlers in the route table. */
	interface Area {
		void routes(Routes r);
	}

	/** A request handler; see Call for reading the request and writing the reply. */
	public interface Handler {
		void handle(Call c) throws Exception;
	}

	/** The route table. A path ending in "*" matches every path that starts with the part before it. */
	public static final class Routes {
		final Map<String, Handler> xml = new TreeMap<>(), json = new TreeMap<>();

		/** The handler answers XML; a Call.fail(n) becomes {@code <status>n</status>}. */
		public void xml(String path, Handler h) {
			xml.put(path, h);
		}

		/** The handler answers JSON; a Call.fail(n) becomes {"status":n}. */
		public void json(String path, Handler h) {
			json.put(path, h);
		}
	}

	public final Cloud cloud = new Cloud();
	final Routes routes = new Routes();
	private HttpsServer server;
	private ExecutorService pool;
	private int port;

	/**
	 * Starts the server once per JVM (also across Robolectric's class loaders) and returns its port:
	 * the system property standin.port, else 443.
	 */
	public static int start() {
		synchronized (System.getProperties()) {
			Object peer = System.getProperties().get(KEY);
			if (peer instanceof StandIn) {
				return ((StandIn) peer).port;
			} else if (peer != null) {
				return (Integer) call(peer, "port");
			}
			StandIn s = new StandIn();
			try {
				s.open(Integer.getInteger("standin.port", 443));
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
			System.getProperties().put(KEY, s);
			return s.port;
		}
	}

	/** Stops the server and forgets its state. */
	public static void stop() {
		synchronized (System.getProperties()) {
			Object peer = System.getProperties().remove(KEY);
			if (peer instanceof StandIn) {
				((StandIn) peer).close();
			} else if (peer != null) {
				call(peer, "close");
			}
		}
	}

	/** The running server, when this class loader started it; null otherwise. */
	public static StandIn get() {
		Object peer = System.getProperties().get(KEY);
		return peer instanceof StandIn ? (StandIn) peer : null;
	}

	/**
	 * Adds an activated account that has accepted the terms (as after registration, activation and
	 * consent). Starts the server if needed. Works from any class loader.
	 */
	public static void addAccount(String userid, String password) {
		start();
		Object peer = System.getProperties().get(KEY);
		if (peer instanceof StandIn) {
			((StandIn) peer).cloud.addAccount(userid, password);
		} else {
			call(peer, "account", userid, password);
		}
	}

	/**
	 * Sets a feature of an account's package: a feature's name to "1" or "0", or "Feature.property"
	 * to the property's value, as the service's administration would. Works from any class loader.
	 */
	public static void setFeature(String userid, String name, String value) {
		start();
		Object peer = System.getProperties().get(KEY);
		if (peer instanceof StandIn) {
			((StandIn) peer).feature(userid, name, value);
		} else {
			call(peer, "feature", userid, name, value);
		}
	}

	/**
	 * Marks a purchase token as a payment that the app store has verified, so that the store's
	 * update of an order with it makes the order paid (without this, the store leaves it unpaid).
	 * Only tests call this. Starts the server if needed. Works from any class loader.
	 */
	public static void verifyPurchase(String purchaseToken) {
		start();
		Object peer = System.getProperties().get(KEY);
		if (peer instanceof StandIn) {
			((StandIn) peer).verify(purchaseToken);
		} else {
			call(peer, "verify", purchaseToken);
		}
	}

	/**
	 * The account's last store order as JSON: the app's create-order request and the order's
	 * "state" (unpaid, paid or failed); null when it has none. Works from any class loader.
	 */
	public static String lastOrder(String userid) {
		start();
		Object peer = System.getProperties().get(KEY);
		return (String) (peer instanceof StandIn ? ((StandIn) peer).order(userid) : call(peer, "order", userid));
	}

	/**
	 * The code that the picture of the account's captcha shows (what the user reads in it), or null
	 * when no captcha is due. Only tests call this. Works from any class loader.
	 */
	public static String captcha(String userid) {
		start();
		Object peer = System.getProperties().get(KEY);
		return (String) (peer instanceof StandIn ? ((StandIn) peer).captchaOf(userid) : call(peer, "captchaOf", userid));
	}

	/** The last mail the stand-in sent to this address (activation links, one-time codes), or null. */
	public static String lastMail(String to) {
		return Cloud.lastMail(to);
	}

	public static void main(String[] args) throws Exception {
		int p = start();
		System.out.println("Stand-in cloud service on https://127.0.0.1:" + p + " (mail in " + Cloud.dir("mail") + ")");
		for (int i = 0; i + 1 < args.length; i += 2) {
			addAccount(args[i], args[i + 1]);
			System.out.println("account " + args[i]);
		}
		Thread.currentThread().join();
	}

	int port() {
		return port;
	}

	void account(String userid, String password) {
		cloud.addAccount(userid, password);
	}

	void feature(String userid, String name, String value) {
		cloud.find(userid).features.put(name, value);
	}

	void verify(String purchaseToken) {
		Store.verified(cloud).add(purchaseToken);
	}

	String order(String userid) {
		try {
			return Store.lastOrder(cloud, userid);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String captchaOf(String userid) {
		return Gateway.captcha(cloud, userid);
	}

	private static Object call(Object peer, String name, Object... args) {
		try {
			for (Method m : peer.getClass().getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(peer, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void open(int wanted) throws Exception {
		for (Area area : AREAS) {
			area.routes(routes);
		}
		// another JVM may hold the port for a while (a test run next to this one): wait for it, up to standin.wait seconds
		long until = Cloud.now() + 1000L * Integer.getInteger("standin.wait", 300);
		while (server == null) {
			try {
				server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 50);
			} catch (java.net.BindException e) {
				if (Cloud.now() > until) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
		port = server.getAddress().getPort();
	}

	private void close() {
		server.stop(0);
		pool.shutdownNow();
	}

	private void serve(HttpExchange ex) {
		Call c = new Call(this, ex);
		Handler h = null;
		boolean json = false;
		for (String path : new String[] { c.path, c.path.startsWith("/sg/") ? c.path.substring(3) : null }) {
			if (h == null && path != null) {
				h = find(routes.xml, path);
				json = h == null && (h = find(routes.json, path)) != null;
			}
		}
		try {
			if (h == null) {
				c.send(404, "text/plain", "no such path: " + c.path);
				return;
			}
			try {
				h.handle(c);
			} catch (Call.Fail f) {
				if (json) {
					c.json(new org.json.JSONObject().put("status", f.status));
				} else {
					String root = c.path.replaceAll(".*/([^/]+)/?$", "$1").replaceAll("[^A-Za-z0-9]", "");
					c.xml(new Xml(root.isEmpty() ? "reply" : root).add("status", f.status));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				c.send(500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static Handler find(Map<String, Handler> table, String path) {
		Handler h = table.get(path);
		String best = "";
		for (Map.Entry<String, Handler> e : table.entrySet()) {
			String k = e.getKey();
			if (h == null && k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1)) && k.length() > best.length()) {
				best = k;
			}
		}
		return h != null ? h : table.get(best);
	}

	/** The key store made once with keytool (in Cloud.dir("tls")), for all NAMES, localhost and 127.0.0.1. */
	private static SSLContext tls() throws Exception {
		File dir = Cloud.dir("tls");
		File keys = new File(dir, "keys.p12");
		if (!keys.exists()) {
			File tmp = Files.createTempDirectory(dir.getParentFile().toPath(), "tls").toFile();
			String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
			StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
			for (String n : NAMES) {
				san.append(",dns:").append(n);
			}
			run(tmp, keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=stand-in", "-ext", san.toString(), "-keystore", "keys.p12", "-storetype", "PKCS12",
					"-storepass", PASS, "-keypass", PASS);
			run(tmp, keytool, "-exportcert", "-alias", "standin", "-keystore", "keys.p12", "-storepass", PASS, "-file", "cert.der");
			run(tmp, keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", "cert.der", "-keystore",
					"trust.p12", "-storetype", "PKCS12", "-storepass", PASS);
			// trust.p12 first, so that a store whose keys.p12 exists is always complete
			Files.move(new File(tmp, "trust.p12").toPath(), new File(dir, "trust.p12").toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(new File(tmp, "keys.p12").toPath(), keys.toPath(), StandardCopyOption.REPLACE_EXISTING);
			for (File f : tmp.listFiles()) {
				f.delete();
			}
			tmp.delete();
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			ks.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void run(File dir, String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
		}
	}
}
