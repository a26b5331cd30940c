/*
 * Builds the form parameter lists for each web-service request, shaped for WebServiceHelper's form
 * params. Every builder starts from getDefaultNameValuePair, which puts the API key first, then
 * appends its own named fields in a fixed order. Numbers and JSON are turned into strings here, so
 * callers pass plain values. Each call returns a new list that the caller may keep adding to.
 */
package com.sa.church.webservices;

import com.sa.church.helper.ApplicationConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WSNameValueListGenerator {

	/**
	 * A new ArrayList is made on every call, so one builder's additions never leak into another
	 * request's list.
	 */
	private static List<NameValuePair> getDefaultNameValuePair() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key",
				"YOUR_API_KEY"));
		return params;
	}

	public static List<NameValuePair> getVerseOfTheDayNameValueParams(
			String date) {

		List<NameValuePair> params = getDefaultNameValuePair();
		params.add(new BasicNameValuePair("date", date));
		return params;
	}

	/**
	 * loginType and deviceType are sent as decimal text, for example 2 becomes "2"; the name field
	 * carries displayName.
	 */
	public static List<NameValuePair> getSignUpNameValueParams(String email,
			String password, String displayName, int loginType, int deviceType) {

		List<NameValuePair> params = getDefaultNameValuePair();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("name", displayName));
		params.add(new BasicNameValuePair("login_type",
				String.valueOf(loginType)));
		params.add(new BasicNameValuePair("device_type",
				String.valueOf(deviceType)));
		// password is only sent for the normal (email) login type
		if (loginType == ApplicationConstants.LOGIN_TYPE_DEFAULT)
			params.add(new BasicNameValuePair("password",
					password));
		return params;
	}

	/**
	 * The same login rule as sign-up applies here: with any login type other than
	 * LOGIN_TYPE_DEFAULT, the password argument is left out and may be null.
	 */
	public static List<NameValuePair> getSignInNameValueParams(String email,
			String password, int loginType) {

		List<NameValuePair> params = getDefaultNameValuePair();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("login_type",
				String.valueOf(loginType)));
		// password is only sent for the normal (email) login type
		if (loginType == ApplicationConstants.LOGIN_TYPE_DEFAULT)
			params.add(new BasicNameValuePair("password",
					password));
		return params;
	}

	public static List<NameValuePair> getForgotPassNameValueParams(String email) {

		List<NameValuePair> params = getDefaultNameValuePair();
		params.add(new BasicNameValuePair("email", email));
		return params;
	}

	/**
	 * The id is sent as user_id, and both passwords are sent as given, with no checks here.
	 */
	public static List<NameValuePair> getChangePasswordNameValueParams(long id,
			String oldPassword, String newPassword) {

		List<NameValuePair> params = getDefaultNameValuePair();
		params.add(new BasicNameValuePair("user_id", String
				.valueOf(id)));
		params.add(new BasicNameValuePair("old_password",
				oldPassword));
		params.add(new BasicNameValuePair("new_password",
				newPassword));
		return params;
	}

	public static List<NameValuePair> getLatestRevisionNameValueParams(long id) {
		List<NameValuePair> params = getDefaultNameValuePair();
		params.add(new BasicNameValuePair("user_id", String
				.valueOf(id)));
		return params;
	}

	/**
	 * The data field carries the JSONObject's text from toString, so the whole object travels as
	 * one form value.
	 */
	public static List<NameValuePair> getSyncDataNameValueParams(long id,
			JSONObject object) {
		List<NameValuePair> params = getDefaultNameValuePair();
		params.add(new BasicNameValuePair("user_id", String
				.valueOf(id)));
		params.add(new BasicNameValuePair("data", object
				.toString()));
		return params;
	}

	/**
	 * revisionNo goes out as revision_no text next to user_id.
	 */
	public static List<NameValuePair> getDataAfterRevisionNameValueParams(
			long id, long revisionNo) {
		List<NameValuePair> params = getDefaultNameValuePair();
		params.add(new BasicNameValuePair("user_id", String
				.valueOf(id)));
		params.add(new BasicNameValuePair("revision_no", String
				.valueOf(revisionNo)));
		return params;
	}
}
