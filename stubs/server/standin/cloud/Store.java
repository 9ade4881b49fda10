package standin.cloud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.cloud.Cloud.Account;

/**
 * Part of the stand-in of the cloud service (runs and tests): the store - its products and the
 * orders for them. An order starts unpaid. The app store's payment is not stood in for: the update
 * call with a purchase (status 0 and a purchase token) is answered NOT_ALLOWED and leaves the order
 * unpaid, unless a test has marked that token as a verified payment ({@link StandIn#verifyPurchase});
 * only then is the order paid and the account given the product's package.
 */
final class Store {

	/**
	 * One product: id, package name (its group in the list), capacity in MB, months, price in USD,
	 * section of the list.
	 */
	static final Object[][] PRODUCTS = {
			{ "storage.100g.monthly", "100 GB", 102400L, 1, 1.99, "Storage" },
			{ "storage.100g.yearly", "100 GB", 102400L, 12, 19.99, "Storage" },
			{ "storage.1t.monthly", "1 TB", 1048576L, 1, 9.99, "Storage" },
			{ "storage.1t.yearly", "1 TB", 1048576L, 12, 99.99, "Storage" },
			{ "family.2t.monthly", "2 TB Family", 2097152L, 1, 14.99, "Family" },
			{ "family.2t.yearly", "2 TB Family", 2097152L, 12, 149.99, "Family" } };

	/** Each section's content (HTML) by section name. */
	static final Map<String, String> CONTENT = Map.of("Storage", "More space for your <b>files</b>.", "Family",
			"One plan shared by <b>five</b> accounts.");

	static final class Order {
		final String paymentId = Cloud.random(24);
		final Account account;
		final Object[] product;
		final JSONObject request;
		volatile String state = "unpaid", purchaseToken, txnId;

		Order(Account account, Object[] product, JSONObject request) {
			this.account = account;
			this.product = product;
			this.request = request;
		}
	}

	static void routes(StandIn.Routes r) {
		r.json("/api/product/listwithplatform/", c -> {
			user(c);
			Map<Object, Map<Object, JSONArray>> sections = new LinkedHashMap<>();
			for (Object[] p : PRODUCTS) {
				sections.computeIfAbsent(p[5], k -> new LinkedHashMap<>()).computeIfAbsent(p[1], k -> new JSONArray())
						.put(product(p));
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<Object, Map<Object, JSONArray>> s : sections.entrySet()) {
				JSONArray groups = new JSONArray();
				for (Map.Entry<Object, JSONArray> g : s.getValue().entrySet()) {
					groups.put(new JSONObject().put("groupName", g.getKey()).put("products", g.getValue()));
				}
				list.put(new JSONObject().put("sectionName", s.getKey()).put("sectionKey", s.getKey().toString().toLowerCase(java.util.Locale.ROOT))
						.put("sectionContent", CONTENT.get(s.getKey())).put("groups", groups));
			}
			c.json(new JSONObject().put("status", 0).put("data", new JSONObject().put("pages",
					new JSONArray().put(new JSONObject().put("sections", list)))));
		});
		r.json("/api/product/payment/", c -> {
			Map<String, Order> orders = c.cloud.shared("orders", ConcurrentHashMap::new);
			JSONObject j = c.json();
			if (c.method.equals("PATCH")) {
				Order o = orders.get(j.optString("paymentId"));
				if (o == null) {
					throw Call.fail(Cloud.NOT_FOUND);
				}
				synchronized (o) {
					if (!o.state.equals("unpaid")) {
						throw Call.fail(Cloud.NOT_ALLOWED);
					} else if (j.optInt("status", -1) != 0) {
						o.state = "failed";
						c.json(new JSONObject().put("status", 0));
						return;
					} else if (j.optString("postData").isEmpty()) {
						throw Call.fail(Cloud.BAD_REQUEST);
					} else if (!verified(c.cloud).contains(j.optString("postData"))) {
						throw Call.fail(Cloud.NOT_ALLOWED);
					}
					o.purchaseToken = j.optString("postData");
					o.txnId = j.optString("txnId");
					o.state = "paid";
				}
				Account a = o.account;
				a.packageId = (String) o.product[0];
				a.packageName = (String) o.product[1];
				a.capacityMB = (Long) o.product[2];
				a.expire = java.time.LocalDate.now().plusMonths((Integer) o.product[3]).toString();
				c.json(new JSONObject().put("status", 0));
			} else {
				Account a = user(c);
				Object[] product = null;
				for (Object[] p : PRODUCTS) {
					product = p[0].equals(j.optString("productId")) ? p : product;
				}
				if (product == null) {
					throw Call.fail(Cloud.NOT_FOUND);
				}
				Order o = new Order(a, product, j);
				orders.put(o.paymentId, o);
				a.data("lastOrder", AtomicReference::new).set(o);
				c.json(new JSONObject().put("status", 0).put("data", new JSONObject().put("paymentId", o.paymentId)));
			}
		});
	}

	/** The purchase tokens that tests have marked as verified payments. */
	static Set<String> verified(Cloud cloud) {
		return cloud.shared("verifiedPurchases", ConcurrentHashMap::newKeySet);
	}

	/** The request of the account's last order and its state ("state"), as JSON; null when it has none. */
	static String lastOrder(Cloud cloud, String userid) throws Exception {
		Account a = cloud.find(userid);
		Order o = a == null ? null : a.<AtomicReference<Order>>data("lastOrder", AtomicReference::new).get();
		return o == null ? null : new JSONObject(o.request.toString()).put("state", o.state).toString();
	}

	/** The account of the body's token, which must be the body's userId; fails with AUTH. */
	private static Account user(Call c) {
		Account a = c.user();
		if (c.cloud.find(c.json().optString("userId")) != a) {
			throw Call.fail(Cloud.AUTH);
		}
		return a;
	}

	private static JSONObject product(Object[] p) throws Exception {
		return new JSONObject().put("productId", p[0]).put("name", p[1]).put("capacityMB", p[2]).put("months", p[3])
				.put("price", p[4]).put("currency", "USD");
	}
}
