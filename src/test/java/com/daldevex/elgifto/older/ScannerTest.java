/*
 * Before each test, starts a local ElgiftoServer, points Elgifto_Constants at it and opens the
 * scanner entry from the drawer. scan() plays RLSampleScannerActivity by typing a code and hands
 * its result back to the main screen. Server replies are handled off the main thread, so await
 * polls while idling the main looper until the list, fragment or dialog appears. The server is
 * stopped after each test.
 */
package com.daldevex.elgifto.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.RLSampleScannerActivity;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.ScannerScreenFragment;
import com.daldevex.elgifto.server.ElgiftoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The scanner from the drawer: a typed code, its products from the stand-in, a product's vendors. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
	private ElgiftoServer server;
	private MenuScreenActivity menu;

	@Before
	public void openScanner() throws Exception {
		// Port 0 lets the system choose a free port, and url() gives the base address the app is
		// pointed at.
		server = ElgiftoServer.start(0);
		Elgifto_Constants.setServerUrl(server.url());
		menu = Robolectric.buildActivity(MenuScreenActivity.class).setup().get();
		ListView drawer = (ListView) menu.findViewById(R.id.menu_screen_drawer_list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (menu.getString(R.string.scanner_screen).equals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName())) {
				drawer.performItemClick(drawer.getChildAt(i), i, i);
			}
		}
		// Lets the fragment finish starting, which includes launching the scanner for a result
		// that scan() reads.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void await(Callable<Boolean> check) throws Exception {
		// Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so that
		// posted callbacks run. The final assert fails the test if the condition never holds.
		for (int i = 0; i < 100 && !check.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(check.call());
	}

	/** Types the code in the scanner the fragment opened and hands the scan back. */
	private void scan(String code) {
		// Takes the scanner request the fragment started for a result and checks that it targets
		// RLSampleScannerActivity.
		Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(RLSampleScannerActivity.class.getName(), request.getComponent().getClassName());
		RLSampleScannerActivity scanner = Robolectric.buildActivity(RLSampleScannerActivity.class, request).setup().get();
		((EditText) scanner.findViewById(R.id.scanner_code_et)).setText(code);
		scanner.findViewById(R.id.scanner_scan_btn).performClick();
		// The scan button finishes the scanner, and its result intent is then delivered to the
		// main screen with RESULT_OK as if the scanner had returned.
		assertTrue(scanner.isFinishing());
		shadowOf(menu).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
	}

	/** Scans the watch's code and waits for its product row. */
	private ListView scanTheWatch() throws Exception {
		scan("012345678905");
		final ListView list = (ListView) menu.findViewById(R.id.scan_gifts_list);
		// Waits both for the adapter and for at least one laid-out row.
		await(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	@Test
	public void aScannedProductLeadsToItsVendors() throws Exception {
		ListView list = scanTheWatch();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Classic Steel Watch", ((TextView) list.getChildAt(0).findViewById(R.id.product_name)).getText().toString());

		// Clicking the product adds a fragment tagged "GiftDetailsFragment". The test waits for
		// the fragment and then for its view, since both appear only after posted work.
		list.performItemClick(list.getChildAt(0), 0, 0);
		await(() -> menu.getFragmentManager().findFragmentByTag("GiftDetailsFragment") != null);
		Fragment details = menu.getFragmentManager().findFragmentByTag("GiftDetailsFragment");
		await(() -> details.getView() != null);
		assertEquals("Classic Steel Watch", ((TextView) details.getView().findViewById(R.id.gift_details_product_name)).getText().toString());
		ListView vendors = (ListView) details.getView().findViewById(R.id.gift_details_vendor_list);
		assertTrue(vendors.getAdapter().getCount() > 0);
	}

	@Test
	public void aProductWithoutAPictureIsStillListed() throws Exception {
		ListView list = scanTheWatch();
		// the backend may send a product with no picture address
		Object product = ((ScannerScreenFragment) menu.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame)).upcItemListObj.get(0);
		Field picture = product.getClass().getDeclaredField("ImageUrl");
		picture.setAccessible(true);
		picture.set(product, null);
		// getView with no recycled view binds row 0 afresh, so it reads the cleared picture.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Classic Steel Watch", ((TextView) row.findViewById(R.id.product_name)).getText().toString());
	}

	@Test
	public void anUnknownCodeFindsNoItems() throws Exception {
		scan("999999999999");
		// the stand-in knows it neither in its catalogue nor among its web offers
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "No Items found!".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The list never gets an adapter when no items come back.
		assertEquals(null, ((ListView) menu.findViewById(R.id.scan_gifts_list)).getAdapter());
	}

	@Test
	public void aQrLinkOpensInTheWebView() {
		// A code that is a link is loaded in the web view, and the check runs without waiting for
		// the server.
		scan("http://shop.example/gift");
		WebView page = (WebView) menu.findViewById(R.id.product_details_wv);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://shop.example/gift", shadowOf(page).getLastLoadedUrl());
	}
}
