/*
 * Posts a JSON body to a URL and returns a NamedEntry with the status code in id, the reason
 * phrase in name and either the response body or a numeric error code, as text, in title. Each
 * call makes its own client and shuts it down in finally, so calls share no connections.
 * readStream turns the response entity into text line by line. Each network failure type sets its
 * own code in title, so a caller can only tell a code from a body by checking whether the status
 * fields were filled.
 */
package app.analytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

import app.error.ViewUtils2;
import app.model2.NamedEntry;
import app.util4.AppHelper;

public abstract class RestService {

	/**
	 * Lines are joined with "\n" after each one. An IOException prints its stack trace and the
	 * text read so far is returned.
	 */
	public static String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static NamedEntry postJson(String url, String json) {
		BasicHttpParams myParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(myParams, 10000);
		// 10000*10 gives 100 000 ms, so the server may go up to 100 seconds between packets before
		// the read times out.
		HttpConnectionParams.setSoTimeout(myParams, (10000*10));
		HttpClient client = new DefaultHttpClient(myParams);
		String result = "";
		NamedEntry envelope = new NamedEntry();
		try {
			AppHelper.logError("WebService Call:"+url, "RestService");
			HttpPost post = new HttpPost(url);
			post.setHeader("Content-Type", "application/json");
			post.setEntity(new StringEntity(json, "UTF-8"));
			HttpResponse response = client.execute(post);
			envelope.setId(response.getStatusLine().getStatusCode());
			envelope.setName(response.getStatusLine().getReasonPhrase());
			AppHelper.logError("ReasonPhrase: " + envelope.getName(), "SyncMethods");
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream in = entity.getContent();
				result = readStream(in);
				in.close();
			}
		}
		catch (final UnknownHostException e) {
			// An unknown host and a refused connection both give "126", so the title cannot tell
			// them apart.
			result = String.valueOf(126);
			AppHelper.logException(ViewUtils2.concatTwo("UnknownHostException call : ", url), e, RestService.class.getSimpleName());
		}
		catch (final ConnectException e) {
			result = String.valueOf(126);
			AppHelper.logException(ViewUtils2.concatTwo("ConnectException call : ", url), e,  RestService.class.getSimpleName());
		}
		catch (final MalformedURLException e) {
			result = String.valueOf(125);
			AppHelper.logException(ViewUtils2.concatTwo("MalformedURLException call : ", url), e, RestService.class.getSimpleName());
		}
		catch (final SocketTimeoutException e) {
			// A timeout gives "27".
			result = String.valueOf(27);
			AppHelper.logException(ViewUtils2.concatTwo("SocketTimeoutException call : ", url), e,  RestService.class.getSimpleName());
		}
		catch (final IOException e) {
			// This catch comes after its subclasses, as Java requires, and gives "31" for any
			// other I/O failure.
			result = String.valueOf(31);
			AppHelper.logException(ViewUtils2.concatTwo("IOException call : ", url), e,  RestService.class.getSimpleName());
		}
		catch(final Exception e){
			e.getMessage();
			AppHelper.logException("RestServiceClient " +url, e, "SyncMethods");
		}
		finally {
			client.getConnectionManager().shutdown();
		}
		// Set after the finally block, so the envelope always carries a title.
		envelope.setTitle(result);
		return envelope;
	}
}
