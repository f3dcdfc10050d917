/*
 * Sends a JSON body by HTTP POST and packs the outcome into a NamedEntry: the status code goes
 * into id, the reason phrase into name and the response body text into title. readStream turns the
 * response stream into text, and postJsonWithAuth uses it for the response entity. Each call
 * builds its own client and shuts it down, so no connection state is kept between calls. An
 * exception is logged, and title then holds whatever body text was read, usually the empty string.
 */
package app.analytics;

import app.data.LocationSettings;
import app.model2.NamedEntry;
import app.util4.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class EmbeddedRestClient {

	/**
	 * Each line read gets a "\n" appended, so any non-empty result ends with a newline. The reader
	 * uses the platform default charset. An IOException is logged and the text read up to that
	 * point is returned.
	 */
	public static final String readStream(final InputStream in) {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        final StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            in.close();
        } catch (final IOException e) {
			AppHelper.logException("convertStreamToString", e, "RestServiceClientEmbedded");
        }
        return sb.toString();
    }

	public static NamedEntry postJsonWithAuth(final String url, final String json, final String accessToken) {
		final BasicHttpParams myParams = new BasicHttpParams();
		// Only the connection timeout is set here, at 10 * 1000 = 10 000 ms.
		HttpConnectionParams.setConnectionTimeout(myParams, 10 * 1000);
		final HttpClient client = new DefaultHttpClient(myParams);
		String result = "";
		final NamedEntry envelope = new NamedEntry();
		try {
			final HttpPost post = new HttpPost(url);
			post.setHeader("Content-Type","application/json");
			// API key and bearer token are only added for matching URLs
			if(url.contains(LocationSettings.getPublicLanguageText())) {
				post.setHeader("x-api-key",LocationSettings.getApiKey());
				post.setHeader("Authorization", "Bearer " + accessToken);
			}
			post.setEntity(new StringEntity(json, "UTF-8"));
			final HttpResponse response = client.execute(post);
			envelope.setId(response.getStatusLine().getStatusCode());
			envelope.setName(response.getStatusLine().getReasonPhrase());
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream in = null;
				in = entity.getContent();
				result = EmbeddedRestClient.readStream(in);
				in.close();
			}
		} catch (final Exception e) {
			AppHelper.logException("RestServiceClient " + url, e, "RestServiceClientEmbedded");
		} finally {
			// This runs on success and on failure, releasing the connections of a client that is
			// used for this one call only.
			client.getConnectionManager().shutdown();
		}
		// Title is set after the finally block, so every returned envelope carries it.
		envelope.setTitle(result);
		return envelope;
	}
}
