/*
 * Plain stand-in for the classic Facebook Android SDK (com.facebook.android), written for this
 * project from its caller (FacebookSSO). No sign-in service is reached: a run or test hands in the
 * signed-in user as the JSON of the "me" profile in the system property facebook.profile.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	private boolean sessionValid;

	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	/** Completes with a session when facebook.profile is set; otherwise the user cancelled. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (System.getProperty("facebook.profile") == null) {
			listener.onCancel();
			return;
		}
		sessionValid = true;
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** No token is issued here, so there is none. */
	public String getAccessToken() {
		return null;
	}

	/** 0: the session does not expire. */
	public long getAccessExpires() {
		return 0;
	}

	/** Only "me" is asked for: its answer is the profile handed in. */
	public String request(String graphPath) throws MalformedURLException, IOException {
		return System.getProperty("facebook.profile");
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
