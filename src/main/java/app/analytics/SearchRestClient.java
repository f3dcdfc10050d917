/*
 * Posts JSON through one HttpClient and one HttpPost held for the object's lifetime, and returns a
 * NamedEntry with the status code, the reason phrase and either the response body or a numeric
 * error code as text in title. The first call creates the request with its fixed headers; each
 * call then points it at the given url and replaces its body. Requests and responses are logged,
 * except that for a url containing "updatesynctimeslog" only the url is logged and the response is
 * not. Because the request object is shared, calls on one instance must run one at a time.
 */
package app.analytics;

import app.model2.NamedEntry;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * One client and one request are kept for the life of the object. The request target is set from
 * each call's url.
 */
public final class SearchRestClient {

	/**
	 * Both the connect timeout and the read timeout are 10 seconds.
	 */
	public final HttpClient client;
	public HttpPost post;

	public SearchRestClient() {
		post = null;
		final BasicHttpParams myParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(myParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(myParams, 10 * 1000);
		client = new DefaultHttpClient(myParams);
	}

	public final NamedEntry postJson(String url, String json){
		String result = "";
		final NamedEntry envelope = new NamedEntry();
		try {
			// Request bodies for the "updatesynctimeslog" call are kept out of the log.
			if(!url.contains("updatesynctimeslog")) {
				AppHelper.logError("WebService Call:" + url + " with request json: " + json, "RestServiceClientSearch");
			} else{
				AppHelper.logError("WebService Call:".concat(url), "RestServiceClientSearch");
			}
			// the request and its headers are created once and reused
			if(post == null) {
				AppHelper.logError("Initializing request: " + url + " with WebApiToken: null", "RestServiceClientSearch");
				post = new HttpPost(url);
				post.setHeader("Content-Type","application/json");
				post.setHeader("User-Agent", "PostmanRuntime/7.29.2");
				// An "identity" encoding asks the server not to compress the response, so
				// AppUtils.readStream gets plain text.
				post.setHeader("Accept-Encoding", "identity");
			}
			// This runs on every call, so a request created for an earlier url is sent to this
			// call's url and keeps its headers.
			post.setURI(java.net.URI.create(url));
			post.setEntity(new StringEntity(json, "UTF-8"));
			final HttpResponse response = client.execute(post);
			envelope.setId(response.getStatusLine().getStatusCode());
			envelope.setName(response.getStatusLine().getReasonPhrase());
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				final InputStream in = entity.getContent();
				result = AppUtils.readStream(in);
				in.close();
			}
		} catch (final UnknownHostException e) {
			result = String.valueOf(126);
			AppHelper.logException("UnknownHostException call : ", e, SearchRestClient.class.getSimpleName());
		} catch (final ConnectException e) {
			result = String.valueOf(126);
			AppHelper.logException("ConnectException call : ", e,  SearchRestClient.class.getSimpleName());
		} catch (final MalformedURLException e) {
			result = String.valueOf(125);
			AppHelper.logException("MalformedURLException call : ", e, SearchRestClient.class.getSimpleName());
		} catch (final SocketTimeoutException e) {
			// result is logged before it is set to "27", so the logged response holds whatever was
			// read before the timeout.
			final String errorMsg = FormHelpers.concatFour("SocketTimeoutException call : envelope.bodyIn:", json, "envelope.bodyOut:", result);
			AppHelper.logException(errorMsg, e,  SearchRestClient.class.getSimpleName());
			result = String.valueOf(27);
		} catch (final IOException e) {
			result = String.valueOf(31);
			AppHelper.logException("IOException call : ", e,  SearchRestClient.class.getSimpleName());
		} catch(final Exception e){
			final String errorMsg = FormHelpers.concatFour("Exception call : envelope.bodyIn:", json, "envelope.bodyOut:", result);
			AppHelper.logException(errorMsg, e, SearchRestClient.class.getSimpleName());
			result = String.valueOf(27);
		}
		envelope.setTitle(result);
		// Responses are logged only when the request body was logged as well.
		if(!url.contains("updatesynctimeslog")) {
			AppHelper.logError("WebService Response Json:"+result, "RestServiceClientSearch");
		}
		return envelope;
	}
}
