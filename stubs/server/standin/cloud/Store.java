package standin.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.cloud.Cloud.Account;

/**
 * Part of the stand-in of the cloud service (runs and tests): the store - its products and the
 * orders for them. An order starts unpaid; only the update call with the purchase (status 0 and a
 * purchase token) marks it paid and gives the account the product's package.
 */
final class Store {

	/** One product: id, package name, capacity in MB, months, price in USD. */
	static final Object[][] PRODUCTS = {
			{ "storage.100g.monthly", "100 GB", 102400L, 1, 1.99 },
			{ "storage.100g.yearly", "100 GB", 102400L, 12, 19.99 },
			{ "storage.1t.monthly", "1 TB", 1048576L, 1, 9.99 },
			{ "storage.1t.yearly", "1 TB", 1048576L, 12, 99.99 } };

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
			JSONArray groups = new JSONArray();
			for (int i = 0; i < PRODUCTS.length; i += 2) {
				groups.put(new JSONObject().put("groupName", PRODUCTS[i][1]).put("products", new JSONArray()
						.put(product(PRODUCTS[i])).put(product(PRODUCTS[i + 1]))));
			}
			JSONObject section = new JSONObject().put("sectionName", "Storage").put("sectionKey", "storage")
					.put("sectionContent", "More space for your files.").put("groups", groups);
			c.json(new JSONObject().put("status", 0).put("data", new JSONObject().put("pages",
					new JSONArray().put(new JSONObject().put("sections", new JSONArray().put(section))))));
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
				c.json(new JSONObject().put("status", 0).put("data", new JSONObject().put("paymentId", o.paymentId)));
			}
		});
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
