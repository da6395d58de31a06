/*
 * Tests the location details screen and the merchant screens it leads to, against the test backend
 * that runs around each test. Its static helpers are also used elsewhere: answering starts a
 * loopback server that returns one text inside a SOAP envelope for every call, and openFromHome
 * launches the app at a position and opens the first deal's details. start, open and click build
 * the next screen from the intent the current one started, as the app does. Tests that must catch
 * a screen before its background load ends swap AsyncTask's executor for a PausedExecutorService,
 * run it by hand and then idle the main looper. waitForStatus follows a screen's status dialog
 * through one message and then removes it.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

/** The location details screen and the merchant's screens it opens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SocialLocationDetailsTest {

	@Before
	public void startBackend() {
		TestBackend.start();
	}

	@After
	public void stopBackend() {
		TestBackend.stop();
	}

	static void logIn() {
		// Writes the first account's credentials with commit, so a screen built right after finds
		// the user signed in.
		prefs("SPUserPreferences").edit().putString("Username", "demo@user.example").putString("Password", "demo123").commit();
	}

	/** A server on loopback that answers every call with this text, as a service does with an error message; the app is pointed at it. */
	static HttpServer answering(String text) throws IOException {
		// Port 0 lets the system choose a free port, which is read back from getAddress when the
		// URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// The text is placed unescaped inside the return element, so it must not contain XML
			// markup. For example, "Service unavailable" becomes <return>Service
			// unavailable</return> in the body.
			byte[] reply = ("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><r><return>" + text
					+ "</return></r></e:Body></e:Envelope>").getBytes();
			// The length passed is the byte count of the reply, which is what sendResponseHeaders
			// expects. Closing the exchange ends the response.
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
		});
		server.start();
		// The URL uses the port the server actually bound, not the 0 it was asked for.
		System.setProperty("soap.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** HomeDashboard started by the host at (lat, lng): the first (nearest) deal in its home gallery tapped opens the location's details. */
	static SocialLocationDetails openFromHome(double lat, double lng) throws Exception {
		HomeDashboard home = (HomeDashboard) AppStart.launch(lat, lng);
		// The gallery fills from the backend in the background. The wait needs both an adapter and
		// at least one item before item 0 can be tapped.
		TestBackend.waitFor(() -> home.gallery.getAdapter() != null && home.gallery.getAdapter().getCount() > 0);
		home.gallery.performItemClick(null, 0, 0);
		return open(SocialLocationDetails.class, home);
	}

	static SocialLocationDetails openJoesCafe() throws Exception {
		return openFromHome(40.7069, -74.0113);
	}

	/** The screen that from started, as the app starts it. */
	static <T extends Activity> ActivityController<T> start(Class<T> screen, Activity from) {
		// If nothing was started, this fails with the calling screen's name rather than a
		// NullPointerException inside buildActivity.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// setup takes the screen through create, start, postCreate, resume and visible, the same
		// as a launch.
		return Robolectric.buildActivity(screen, started).setup();
	}

	static <T extends Activity> T open(Class<T> screen, Activity from) {
		return start(screen, from).get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the started intent without building it, or null. This suits intents meant for other
	 * apps, such as mail or dial, where only the action and data are checked.
	 */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T click(Activity a, int id, Class<T> screen) {
		a.findViewById(id).performClick();
		return open(screen, a);
	}

	@Test
	public void showsTheLocationHandsItsContactsToTheDeviceAndOpensTheMerchantsScreens() throws Exception {
		SocialLocationDetails details = openJoesCafe();

		assertEquals("Joe's Cafe", text(details, R.id.LocationName));
		assertEquals("12 Broad St\nNew York NY 10004", text(details, R.id.LocationAddressInfo));
		assertEquals("Free Coffee", text(details, R.id.SLIBDeal));
		// The location image loads in the background, so the test waits only for its drawable to
		// be set.
		TestBackend.waitFor(() -> ((ImageView) details.findViewById(R.id.SocialLocationImage)).getDrawable() != null);

		Intent mail = click(details, R.id.EmailButton);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:broad@cafe.example", mail.getDataString());
		Intent dial = click(details, R.id.CallButton);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:212-555-0101", dial.getDataString());
		Intent map = click(details, R.id.DirectionsButton);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:40.7069,-74.0113", map.getDataString());

		// The merchant's screens are only checked by class name here; other tests open them.
		assertEquals(ViewUserMerchantLoyalty.class.getName(), click(details, R.id.SocialLoyaltyButton).getComponent().getClassName());
		assertEquals(SelectReward.class.getName(), click(details, R.id.SocialHuntButton).getComponent().getClassName());
		assertEquals(Employees.class.getName(), click(details, R.id.SocialOurTeamButton).getComponent().getClassName());
		assertEquals(SocialRewardsDetailsDeals.class.getName(), click(details, R.id.SocialWowButton).getComponent().getClassName());

		details.findViewById(R.id.UserSocialLocationsBackButton).performClick();
		// Back must finish the details screen itself rather than start another one.
		assertTrue(details.isFinishing());
	}

	@Test
	public void theDealsNearMeListHandsOverTheMerchantsContacts() throws Exception {
		HomeDashboard home = (HomeDashboard) AppStart.launch(40.7069, -74.0113);
		// Tab 2 holds the deals-near-me list. arrive reports the position again after the tab
		// switch, before the test waits for the list to fill.
		home.tabHost.getTabWidget().getChildAt(2).performClick();
		AppStart.arrive(40.7069, -74.0113);
		TestBackend.waitFor(() -> home.DealsListView.getAdapter() != null && home.DealsListView.getAdapter().getCount() > 0);
		home.DealsListView.performItemClick(null, 0, 0);
		SocialLocationDetails details = open(SocialLocationDetails.class, home);

		assertEquals("tel:212-555-0101", click(details, R.id.CallButton).getDataString());
		SelectReward reward = click(details, R.id.SocialHuntButton, SelectReward.class);
		// The card name is set once SelectReward's load returns, so the test waits for the text
		// rather than asserting at once.
		TestBackend.waitFor(() -> text(reward, R.id.CASRSCardName).equals("Coffee Card"));
	}

	@Test
	public void theUsersOnlyCardAtTheMerchantOpensDirectly() throws Exception {
		logIn();
		SocialLocationDetails details = openJoesCafe();
		ViewUserMerchantLoyalty cards = click(details, R.id.SocialLoyaltyButton, ViewUserMerchantLoyalty.class);
		// With a single card at this merchant, the list screen finishes and starts the card
		// itself. The card is therefore built from what the finished screen started.
		TestBackend.waitFor(() -> cards.isFinishing());

		ViewMoreLoyaltyCard card = open(ViewMoreLoyaltyCard.class, cards);
		assertEquals("7", text(card, R.id.UserVMLIRemaining));
		assertEquals("3", text(card, R.id.UserVMLIPoints));
		assertEquals("Free Latte", text(card, R.id.UserVMLIBDescription));
	}

	@Test
	public void merchantCardsOfflineAreThatMerchantsAndAnErrorTextOrBackWhileLoadingShowsNoCards() throws Exception {
		logIn();
		prefs("SRDealInformation").edit().putString("Name", "Joe's Cafe").putString("Email", "joe@cafe.example").commit();
		ViewUserMerchantLoyalty joes = Robolectric.buildActivity(ViewUserMerchantLoyalty.class).setup().get();
		// First, online, for the merchant where the user holds a card: the screen finishes and
		// starts something.
		TestBackend.waitFor(joes::isFinishing);
		assertNotNull(shadowOf(joes).getNextStartedActivity());
		// Then, with the backend stopped, for another merchant: no screen may start, and the
		// no-cards alert must show instead.
		TestBackend.stop();
		prefs("SRDealInformation").edit().putString("Name", "Harbor Books").putString("Email", "books@harbor.example").commit();
		ViewUserMerchantLoyalty harbor = Robolectric.buildActivity(ViewUserMerchantLoyalty.class).setup().get();
		TestBackend.waitFor(() -> harbor.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(shadowOf(harbor).getNextStartedActivity());
		assertEquals("You currently have no loyalty cards", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Resetting lets the later null check see only alerts raised from here on.
		ShadowAlertDialog.reset();
		TestBackend.start();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Back is pressed before the load's task runs, and no alert may show once that task
		// completes.
		Robolectric.buildActivity(ViewUserMerchantLoyalty.class).setup().get().findViewById(R.id.UserLoyaltyBackButton).performClick();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With every call answered by an error text, the merchant list stays empty and
		// SelectReward reports no cards for the Name saved in SRDealInformation.
		HttpServer busy = answering("Service unavailable");
		ListView list = Robolectric.buildActivity(ViewUserMerchantLoyalty.class).setup().get().getListView();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		Robolectric.buildActivity(SelectReward.class).setup();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		busy.stop(0);
		assertEquals("There are no loyalty cards for Harbor Books at this time.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void employeesLeftWhileLoading() {
		// Gives Employees a merchant and location to load for. The test only checks that leaving
		// during the load still finishes the screen.
		prefs("SRDealInformation").edit().putString("MerchantID", "3").putString("MerchantLocationID", "21").commit();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Employees employees = Robolectric.buildActivity(Employees.class).setup().get();
		employees.findViewById(R.id.UserEmployeesBackButton).performClick();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(employees.isFinishing());
	}

	@Test
	public void getThisCardAddsTheMerchantsCardToTheUser() throws Exception {
		logIn();
		SocialLocationDetails details = openFromHome(40.7086, -74.0070);
		SelectReward reward = click(details, R.id.SocialHuntButton, SelectReward.class);
		// Waits for the second location's reward card before tapping Get This Card, so the click
		// acts on a loaded card.
		TestBackend.waitFor(() -> text(reward, R.id.CASRSCardName).equals("Book Club Card"));

		reward.findViewById(R.id.GetThisCardButton).performClick();
		waitForStatus(reward, "You have received the Book Club Card");
	}

	@Test
	public void selectRewardSaysWhenTheMerchantHasNoCards() {
		prefs("SRDealInformation").edit().putString("Name", "Corner Deli").putString("Email", "deli@corner.example").commit();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Leaving before the load's task runs must raise no alert. The second SelectReward then
		// runs its load to the end.
		Robolectric.buildActivity(SelectReward.class).setup().get().findViewById(R.id.SelectRewardBackButton).performClick();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Robolectric.buildActivity(SelectReward.class).setup();
		background.runAll();
		// runAll lets the load run, and the alert appears only after its result reaches the main
		// thread.
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("There are no loyalty cards for Corner Deli at this time.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void anEmployeeGetsOneVoteAndACommentBehindTheLogInCheck() throws Exception {
		SocialLocationDetails details = openJoesCafe();
		Employees employees = click(details, R.id.SocialOurTeamButton, Employees.class);
		ListView list = employees.getListView();
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Ana is the employee of the month, Ben is not: Ana's row recycled for Ben loses the banner
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(row.findViewById(R.id.ETMImage).getBackground());
		// Row 0's view is passed back as convertView for row 1. The banner background must be
		// cleared, not kept from the recycled row.
		assertNull(list.getAdapter().getView(1, row, list).findViewById(R.id.ETMImage).getBackground());
		list.performItemClick(null, 0, 0);
		ActivityController<ViewMoreEmployees> controller = start(ViewMoreEmployees.class, employees);
		ViewMoreEmployees employee = controller.get();
		assertEquals("Ana Ruiz / Barista", text(employee, R.id.EmployeeNameAndPosition));

		employee.findViewById(R.id.VFMVoteButton).performClick();
		// Without stored credentials the vote asks the user to log in first, naming the employee.
		assertEquals("In order to vote for Ana Ruiz, you must log in. Would you like to log in?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		logIn();
		controller.pause().resume(); // back from the Login screen
		employee.findViewById(R.id.VFMVoteButton).performClick();
		waitForStatus(employee, "Ana Ruiz has received your vote!");
		// A second vote for the same employee must be refused with its own status.
		employee.findViewById(R.id.VFMVoteButton).performClick();
		waitForStatus(employee, "You have already voted for Ana Ruiz.");

		employee.findViewById(R.id.EmployeeSubmitButton).performClick();
		// An empty comment is rejected with a toast, not a status dialog.
		assertEquals("Please leave a comment.", ShadowToast.getTextOfLatestToast());
		((EditText) employee.findViewById(R.id.EmployeeCommentBox)).setText("Great coffee");
		employee.findViewById(R.id.EmployeeSubmitButton).performClick();
		waitForStatus(employee, "Sent!");
	}

	/**
	 * Waits for the screen's status dialog (ID_SCREENDIALOG, layout postsubmitdialog) to show this text and to close on
	 * its timer, then drops it: Robolectric's showDialog runs onPrepareDialog only when it creates the dialog.
	 */
	static void waitForStatus(Activity screen, String status) {
		// Dialog id 1 is read again on every poll, because it may not exist yet. The wait needs it
		// showing with exactly this text.
		TestBackend.waitFor(() -> shadowOf(screen).getDialogById(1) != null && shadowOf(screen).getDialogById(1).isShowing()
				&& ((TextView) shadowOf(screen).getDialogById(1).findViewById(R.id.text)).getText().toString().equals(status));
		TestBackend.waitFor(() -> shadowOf(screen).getDialogById(1) == null || !shadowOf(screen).getDialogById(1).isShowing());
		// Removing the dialog drops Robolectric's cached one, so the next showDialog creates it
		// again and its new text is prepared.
		screen.removeDialog(1);
	}
}
