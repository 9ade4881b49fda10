/*
 * Opens the plans screen from the drawer of a newly signed-in account and checks what it lists,
 * logs and shows. openPlans creates a unique user on each call and stores it in the user field.
 * waitForLog and StandIn.lastOrder later filter by that user, so they work only after a plans
 * screen was opened. No billing service answers, so every path into billing ends in the
 * cloud_status_999 error dialog; assertErrorClosesScreen confirms that dialog and waits for the
 * screen to finish. freeTrialAndIntroductoryModes feeds product details to the screen's billing
 * listener itself to reach the checkout dialog and the order it creates.
 */
package com.zallenor.asuswebstorage.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.entity.IABProductListResponse;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.cloud.StandIn;

/**
 * Buying storage plans from the main screen's drawer: the store's plans (the stand-in's catalogue) by
 * section and group, and the app store's billing, which no billing service answers here, so nothing
 * gets paid.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
	/**
	 * Set by openPlans; access-log and order lookups match on it, so they must run after
	 * openPlans.
	 */
	private String user;

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/**
	 * Signs a new account in to the main screen and picks "Buy storage" in its drawer; with
	 * endSession, the stand-in first ends the app's session.
	 */
	private InAppBillingActivity openPlans(boolean endSession) throws Exception {
		// nanoTime makes the address unique, so log entries and orders from earlier tests never
		// match.
		user = "plans" + System.nanoTime() + "@example.com";
		RelayFilesTest.signIn(user);
		BaseDrawerActivity main = AppRun.mainScreen(user);
		if (endSession) {
			// Closes the session of config "0" on StandIn's cloud after the main screen is up, so
			// the plans screen's later request for the list is refused.
			StandIn.get().cloud.close(ASUSWebstorage.getApiCfg("0").getToken());
		}
		AppRun.drawer(main, R.id.main_drawer_buy_storage);
		return AppRun.follow(InAppBillingActivity.class);
	}

	/** Opens the plans and waits for the first section's groups. */
	private InAppBillingActivity plansListed() throws Exception {
		InAppBillingActivity plans = openPlans(false);
		// Waits for exactly these two group names, in this order; they belong to the section the
		// spinner starts on.
		AppRun.waitFor("the plans", () -> groups(plans).equals(Arrays.asList("100 GB", "1 TB")));
		return plans;
	}

	private static List<String> groups(InAppBillingActivity plans) {
		// Group names are read from the recycler's rows through the group-name view id.
		return AppRun.names(plans.findViewById(R.id.rv_iab_products), R.id.tv_iab_group_name);
	}

	private static void tapGroup(InAppBillingActivity plans, String name) {
		AppRun.row(plans.findViewById(R.id.rv_iab_products), R.id.tv_iab_group_name, name).performClick();
	}

	/** Waits for the stand-in's access log to hold this entry of the user's (command and status). */
	private void waitForLog(String cmd, String status) {
		// The list is fetched from StandIn's cloud under the key accesslog; it is read inside
		// synchronized (log) on every poll because entries can arrive while the test waits.
		List<Map<String, String>> log = StandIn.get().cloud.shared("accesslog", ArrayList::new);
		AppRun.waitFor(cmd + " " + status + " in the access log", () -> {
			synchronized (log) {
				// An entry matches only if all three fields agree: u is the user, cmd the command
				// path and s the status, for example /iap/select_capacity/ with "1 TB".
				return log.stream().anyMatch(e -> user.equals(e.get("u")) && cmd.equals(e.get("cmd")) && status.equals(e.get("s")));
			}
		});
	}

	/** Waits for a dialog with this message and gives it. */
	private static AlertDialog dialog(String message) {
		AppRun.waitFor("the dialog " + message, () -> message.equals(AppRun.dialogMessage()));
		return AppRun.dialog();
	}

	private static int showingDialogs() {
		// Pending main-looper tasks run first, so dialogs that were posted but not yet shown are
		// counted; the shown list also keeps dismissed dialogs, hence the isShowing filter.
		ShadowLooper.idleMainLooper();
		return (int) ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
	}

	/** The error dialog the screen shows, with its message; its button closes the screen. */
	private static void assertErrorClosesScreen(InAppBillingActivity plans, String message) {
		// Waits for the message, then presses the positive button; the screen must finish after
		// that.
		dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the screen to close", plans::isFinishing);
	}

	@Test
	public void plansListedBySectionAndGroup() throws Exception {
		InAppBillingActivity plans = plansListed();
		Spinner sections = plans.findViewById(R.id.sp_iab_programs);
		// The spinner holds exactly the two sections, Storage first.
		assertEquals(Arrays.asList("Storage", "Family"), Arrays.asList(sections.getItemAtPosition(0), sections.getItemAtPosition(1)));
		assertEquals(2, sections.getCount());
		assertEquals("More space for your files.", AppRun.text(plans, R.id.tv_iab_message));
		// Entering the screen logs getinto_group with status "storage", the first section.
		waitForLog("/iap/getinto_group/", "storage");
	}

	/** A group tapped goes to the app store's billing; no billing service answers, the screen says so and closes. */
	@Test
	public void planChosenMeetsBillingUnavailable() throws Exception {
		InAppBillingActivity plans = plansListed();
		tapGroup(plans, "1 TB");
		// Tapping a group logs select_capacity with the group's name, and billing is tried after
		// that.
		waitForLog("/iap/select_capacity/", "1 TB");
		assertEquals("Error", ((TextView) AppRun.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
		// Exactly one dialog is showing, so the error is not shown twice.
		assertEquals(1, showingDialogs());
		assertErrorClosesScreen(plans, plans.getString(R.string.cloud_status_999));
		// No order exists, because billing never answered with product details.
		assertNull(StandIn.lastOrder(user));
	}

	/**
	 * A section picked in the spinner shows its content and groups, and a group tapped hands its
	 * products, in the list's order, to the billing lookup.
	 */
	@Test
	public void sectionsGroupsAndProductsFromTheList() throws Exception {
		InAppBillingActivity plans = plansListed();
		((Spinner) plans.findViewById(R.id.sp_iab_programs)).setSelection(1);
		AppRun.waitFor("the family plans", () -> groups(plans).equals(Arrays.asList("2 TB Family")));
		assertEquals("One plan shared by five accounts.", AppRun.text(plans, R.id.tv_iab_message));
		waitForLog("/iap/select_group/", "family");

		tapGroup(plans, "2 TB Family");
		List<String> ids = new ArrayList<>();
		// Reads the product list the screen handed to the billing lookup; the ids must keep the
		// list's order, monthly before yearly.
		for (IABProductListResponse.Product product : plans.getProductIDList$asuswebstorage()) {
			ids.add(product.productId);
		}
		assertEquals(Arrays.asList("family.2t.monthly", "family.2t.yearly"), ids);
		waitForLog("/iap/select_capacity/", "2 TB Family");
	}

	/** The store refuses the list (the app's session ended): the screen says so and closes. */
	@Test
	public void refusedListClosesTheScreen() throws Exception {
		InAppBillingActivity plans = openPlans(true);
		assertErrorClosesScreen(plans, plans.getString(R.string.cloud_status_999));
	}

	/** What the app store would answer for a product: its SkuDetails, with these extra fields. */
	private static SkuDetails sku(String id, long micros, String... extra) throws Exception {
		// The price string is micros divided by a million, for example 1990000 gives "$1.99"; type
		// "subs", USD and a P1M period are fixed for every product.
		JSONObject j = new JSONObject().put("productId", id).put("type", "subs").put("title", id).put("price", "$" + micros / 1e6)
				.put("price_amount_micros", micros).put("price_currency_code", "USD").put("subscriptionPeriod", "P1M");
		// Extras are read in pairs, a field name followed by its value, and override nothing
		// unless the name repeats a fixed field.
		for (int i = 0; i < extra.length; i += 2) {
			j.put(extra[i], extra[i + 1]);
		}
		return new SkuDetails(j.toString());
	}

	/**
	 * Behind the billing check, the test does the app store's part that no service does here: it
	 * hands the screen the products' SkuDetails as the store answers the lookup. The product confirmed
	 * in the checkout dialog (none chosen: nothing happens) opens a store order with a free trial when
	 * the product has one (over an introductory price), else its introductory offer, else neither;
	 * the order stays unpaid, as the purchase flow meets the billing check again.
	 */
	@Test
	public void freeTrialAndIntroductoryModes() throws Exception {
		InAppBillingActivity plans = plansListed();
		tapGroup(plans, "100 GB");
		// The tap first meets the billing error; dismissing that dialog keeps the screen open so
		// the listener can be fed by hand.
		dialog(plans.getString(R.string.cloud_status_999)).dismiss();
		List<SkuDetails> answer = Arrays.asList(
				sku("storage.100g.monthly", 1990000, "freeTrialPeriod", "P1W", "introductoryPricePeriod", "P1M",
						"introductoryPriceAmountMicros", "990000"),
				sku("storage.100g.yearly", 19990000, "introductoryPricePeriod", "P3M", "introductoryPriceAmountMicros", "490000"),
				sku("storage.1t.monthly", 9990000));
		// Per product, the expected paymentMode, offerUnit and offerPrice. The monthly product has
		// both a trial and an introductory price, and the trial wins at 0.0. The yearly product
		// has only an introductory offer, 490000 micros giving 0.49. The last product has neither,
		// so mode and unit are empty and the price is 0.0.
		String[][] expected = { { "FREETRIAL", "P1W", "0.0" }, { "INTRODUCTORY", "P3M", "0.49" }, { "", "", "0.0" } };
		for (int i = 0; i < answer.size(); i++) {
			// Each round feeds the full answer again, as a fresh list, which opens a new checkout
			// dialog with all three rows.
			plans.iabHelperListener(plans).onProductListResponse(new ArrayList<>(answer));
			AlertDialog checkout = AppRun.dialog();
			RecyclerView rows = checkout.findViewById(R.id.rv_product_list);
			// Rows bind asynchronously; all three must exist before one is clicked by index.
			AppRun.waitFor("the checkout rows", () -> rows.getChildCount() == answer.size());
			if (i == 0) {
				// First round only: confirming with no row chosen leaves the dialog open, and no
				// order is made.
				checkout.findViewById(R.id.btn_iab_confirm).performClick();
				assertTrue("nothing chosen: the dialog stays", checkout.isShowing());
			}
			// Round i picks row i, so each product's payment mode is checked once.
			rows.getChildAt(i).performClick();
			checkout.findViewById(R.id.btn_iab_confirm).performClick();
			String sku = answer.get(i).getSku();
			// lastOrder gives the user's latest order as JSON text; waiting until it names this
			// round's sku rules out reading the previous round's order.
			AppRun.waitFor("the order for " + sku, () -> StandIn.lastOrder(user) != null && StandIn.lastOrder(user).contains(sku));
			JSONObject order = new JSONObject(StandIn.lastOrder(user));
			assertEquals(Arrays.asList(expected[i]), Arrays.asList(order.getString("paymentMode"), order.getString("offerUnit"),
					String.valueOf(order.getDouble("offerPrice"))));
			// The order's price is micros over a million, for example 19990000 gives 19.99,
			// compared with a small tolerance.
			assertEquals(answer.get(i).getPriceAmountMicros() / 1e6, order.getDouble("price"), 1e-9);
			assertEquals("unpaid", order.getString("state"));
			// After the order, the purchase flow meets billing again; its single error dialog is
			// dismissed so the next round starts with none showing.
			AlertDialog error = dialog(plans.getString(R.string.cloud_status_999));
			assertEquals("one error dialog", 1, showingDialogs());
			error.dismiss();
		}
	}
}
