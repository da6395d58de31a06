/*
 * Plain stand-in for the classic Facebook Android SDK (com.facebook.android), written for this
 * project from its caller (FacebookSSO). No sign-in service is reached: a run or test hands in the
 * signed-in user as the JSON of the "me" profile in the system property facebook.profile.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		return new JSONObject(response);
	}
}
