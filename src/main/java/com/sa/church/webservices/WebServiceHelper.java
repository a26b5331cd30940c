/*
 * Sends a URL-encoded form POST to a stored URL and returns the response body as text. The URL and
 * parameter list come from a constructor or setters and should both be set before executePost,
 * which runs the request synchronously. Failures are turned into fixed return strings instead of
 * exceptions.
 */
package com.sa.church.webservices;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebServiceHelper {

	private String webServiceUrl;
	private List<NameValuePair> formParams;

	public WebServiceHelper() {

	}

	public WebServiceHelper(String webServiceUrl) {
		this.webServiceUrl = webServiceUrl;
	}

	public WebServiceHelper(String webServiceUrl,
			List<NameValuePair> formParams) {
		this.webServiceUrl = webServiceUrl;
		this.formParams = formParams;
	}

	public String executePost() {

		return callWebService();
	}

	/**
	 * A new client is created for every call and shut down after it; nothing is shared between
	 * requests.
	 */
	private String callWebService() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(webServiceUrl);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(formParams));
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read whatever the HTTP status, so an error page comes back like a normal
			// response.
			String responseString = EntityUtils.toString(response.getEntity());
			return responseString;

		} catch (UnsupportedEncodingException e) {
			// These three handlers catch IOException subtypes before the general IOException, so
			// an encoding, protocol or connect-timeout failure ends in the empty string below, not
			// the failure JSON.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// other I/O failures are reported as an unsuccessful response
			return "{'success':'0'}";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the successful return, so the connections are always
			// released.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only from the handlers that don't return their own value.
		return "";

	}

	public String getWebServiceUrl() {
		return webServiceUrl;
	}

	public List<NameValuePair> getFormParams() {
		return formParams;
	}

	public void setWebServiceUrl(String webServiceUrl) {
		this.webServiceUrl = webServiceUrl;
	}

	public void setFormParams(List<NameValuePair> formParams) {
		this.formParams = formParams;
	}

}
