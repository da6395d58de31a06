/*
 * Drives the account screens under Robolectric against TestBackend, which each test starts and
 * stops. The helpers build each screen from the Intent the previous screen started, type into its
 * fields and click, so every test follows the app's own hand-offs. The asserts then check the
 * SharedPreferences the screens wrote and the toast or next activity they produced. Results that
 * depend on the server are awaited with TestBackend.waitFor rather than read right after a click.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, forgot password, create an account, getting started and log out, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void startBackend() {
		TestBackend.start();
	}

	@After
	public void stopBackend() {
		TestBackend.stop();
	}

	/**
	 * Robolectric gives each test a fresh application, so preferences written in one test are not
	 * seen by the next.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * getNextStartedActivity removes the Intent from the queue, so each call checks the next
	 * started screen. The Intent is returned so the caller can build that screen from it.
	 */
	static Intent next(Activity screen, Class<?> expected) {
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * A null Intent builds Login as if it were opened directly. setup takes the screen through
	 * create, start and resume before any field is typed.
	 */
	static Login logIn(Intent started, String email, String password) {
		Login screen = Robolectric.buildActivity(Login.class, started).setup().get();
		type(screen, R.id.UsernameTextfield, email);
		type(screen, R.id.PasswordTextfield, password);
		screen.findViewById(R.id.LogInButton).performClick();
		return screen;
	}

	/**
	 * Returns the controller rather than the activity, so callers can pause and resume
	 * HomeDashboard to make it read preferences again.
	 */
	static ActivityController<HomeDashboard> moreTab() {
		ActivityController<HomeDashboard> home = Robolectric.buildActivity(HomeDashboard.class).setup();
		home.get().findViewById(4).performClick();
		return home;
	}

	@Test
	public void logInFromTheMoreTabRecordsTheUserAndCloses() {
		ActivityController<HomeDashboard> home = moreTab();
		home.get().findViewById(R.id.UserMenuLogin).performClick();
		Login screen = logIn(next(home.get(), Login.class), "demo@user.example", "demo123");

		// Login finishing signals that the server accepted the login and the preferences have been
		// written.
		TestBackend.waitFor(screen::isFinishing);
		assertEquals("demo123", prefs("SPUserPreferences").getString("Password", "?"));
		assertTrue(prefs("SPUserPreferences").getBoolean("SignedIn", false));
		// The linked networks come from the login answer: this account has Twitter linked and not
		// Foursquare. The true default makes assertFalse fail if the key was never written.
		assertTrue(prefs("SPRegSNPreferences").getBoolean("Twitter", false));
		assertFalse(prefs("SPRegSNPreferences").getBoolean("Foursquare", true));
		// HomeDashboard shows the new Username only after a pause and resume.
		home.pause().resume();
		assertEquals("demo@user.example", home.get().Username);
	}

	@Test
	public void aRefusedLogInShowsTheRefusalAndStays() {
		Login screen = logIn(null, "demo@user.example", "wrong");

		// The refusal arrives as a toast after the server answers, so the test waits for any toast
		// before checking its text.
		TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals("?", prefs("SPUserPreferences").getString("Username", "?"));
	}

	@Test
	public void anEmptyFieldIsRefused() {
		Login screen = logIn(null, "demo@user.example", "");

		// There is no wait on the server here; idling the main looper is enough for the
		// empty-field refusal to show.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter your e-mail and password.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() {
		Login screen = Robolectric.buildActivity(Login.class).setup().get();
		type(screen, R.id.UsernameTextfield, "demo@user.example");
		screen.findViewById(R.id.ForgotPassword).performClick();

		TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Your password has been sent to your email", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Goes from Login through CreateAccount to TOS with the given e-mail and passwords, and
	 * returns the TOS screen before Agree is clicked.
	 */
	static TOS termsAfterTheForm(String email, String password, String confirm) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.CreateAccountButton).performClick();
		CreateAccount form = Robolectric.buildActivity(CreateAccount.class, next(login, CreateAccount.class)).setup().get();
		type(form, R.id.FirstNameTextfield, "Ann");
		type(form, R.id.LastNameTextfield, "Lee");
		type(form, R.id.EmailTextfield, email);
		type(form, R.id.PasswordTextfield, password);
		type(form, R.id.ConfirmPasswordTextfield, confirm);
		form.findViewById(R.id.continueCreateAccountButton).performClick();
		return Robolectric.buildActivity(TOS.class, next(form, TOS.class)).setup().get();
	}

	@Test
	public void createAnAccountAgreeAndGetStarted() {
		TOS terms = termsAfterTheForm("ann@new.example", "pw1", "pw1");
		terms.findViewById(R.id.AgreeButton).performClick();

		// TOS starts its next screen only after registration succeeds, so that start is what the
		// test waits for.
		TestBackend.waitFor(() -> shadowOf(terms).peekNextStartedActivity() != null);
		assertEquals("ann@new.example", prefs("SPUserPreferences").getString("Username", "?"));
		GettingStarted panels = Robolectric.buildActivity(GettingStarted.class, next(terms, GettingStarted.class)).setup().get();
		panels.findViewById(R.id.LetsBeginButton).performClick();
		assertTrue(panels.isFinishing());
	}

	@Test
	public void anEmptyFormOrATakenEmailIsRefusedAndDisagreeGoesBackToLogIn() {
		// Blank fields still reach TOS, and the refusal comes only when Agree is clicked.
		TOS terms = termsAfterTheForm("", "", "");
		terms.findViewById(R.id.AgreeButton).performClick();

		TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Registration error... please try again later", ShadowToast.getTextOfLatestToast());
		// Clears the first toast so the second wait sees only the new one.
		ShadowToast.reset();
		terms = termsAfterTheForm("demo@user.example", "pw1", "pw1");
		terms.findViewById(R.id.AgreeButton).performClick();

		TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Registration error... please try again later", ShadowToast.getTextOfLatestToast());
		assertEquals("?", prefs("SPUserPreferences").getString("Username", "?"));
		terms.findViewById(R.id.DisagreeButton).performClick();
		next(terms, Login.class);
		assertTrue(terms.isFinishing());
	}

	@Test
	public void aNetworkLeftPendingIsTakenUpAfterLogIn() {
		// Check-in while logged out leads to Login, and once login ends Foursquare is passed on as
		// the network to link.
		ViewSocialRewards rewards = Robolectric.buildActivity(ViewSocialRewards.class).setup().get();
		rewards.findViewById(R.id.UserSocialRewardsCheckin).performClick();
		Login screen = logIn(next(rewards, Login.class), "demo@user.example", "demo123");

		TestBackend.waitFor(screen::isFinishing);
		assertEquals("Foursquare", next(screen, AddSocialNetwork.class).getStringExtra("SocialNetworkEnable"));
	}

	@Test
	public void logOutFromTheMoreTab() {
		// The test starts logged in with Twitter linked, so logout has something to clear.
		prefs("SPUserPreferences").edit().putString("Username", "demo@user.example").putString("Password", "demo123").commit();
		prefs("SPRegSNPreferences").edit().putBoolean("Twitter", true).commit();
		ActivityController<HomeDashboard> home = moreTab();
		home.get().findViewById(R.id.UserMenuSettings).performClick();
		ViewUserSettings settings = Robolectric.buildActivity(ViewUserSettings.class, next(home.get(), ViewUserSettings.class)).setup().get();
		settings.findViewById(R.id.MSLogoutButton).performClick();

		assertTrue(settings.isFinishing());
		assertFalse(prefs("SPRegSNPreferences").getBoolean("Twitter", false));
		home.pause().resume();
		assertEquals("?", home.get().Username);
	}
}
