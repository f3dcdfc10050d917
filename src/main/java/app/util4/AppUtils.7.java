package app.util4;
import android.net.ConnectivityManager;
import android.os.Build;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.chat.ChatGroupTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AppUtils{
	
	public static VelmetixBaseActivity activity;
	public static boolean busy;

	
	public static String downloadAndWriteToFile(String url, ChatGroupTask task) {
		InputStream in = null;
		HttpURLConnection urlConnection = null;
		FileOutputStream fos = null;
		long length = -1;
		String md5="-1";
		
		try {
			String externalStorage = AppConfig.basePath +
					"/Common";
			File f = new File(externalStorage + "/");
			if (!f.isDirectory() || !f.exists()) {
				f.mkdirs();
			}

			File file = null;
			
			boolean isEmulator = "generic".equals(android.os.Build.BRAND
					.toLowerCase());
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
			boolean is3g = false;
			try {
				is3g  = cm.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting(); // 3g,4g.LTE
			} catch (Exception e0) {
				ErrorLogger2.logError(
						"downloadAndWriteToFile: is3g is null " ,
						AppConfig.logTag);
			}

			boolean isWifi = false;
			try {
				isWifi = cm.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting(); //wifi or wimax
			} catch (Exception e) {
				ErrorLogger2.logError(
						"downloadAndWriteToFile: isWifi is null " ,
						AppConfig.logTag);
			}
		
			
			if (is3g) {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();

				get.setURI(new URI(url));
				HttpResponse response = client.execute(get);

				HttpEntity entity = response.getEntity();
				length = entity.getContentLength();
				in = new BufferedInputStream(entity.getContent());
			}
			else if(isWifi || isEmulator){
			
			URL dwnload = new URL(url);
			  urlConnection = (HttpsURLConnection) dwnload.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setConnectTimeout(30000); //set 30 sec
				urlConnection.connect();
				length = urlConnection.getContentLength();
				
				in = urlConnection.getInputStream();
			}

			if (in != null) {
				file = new File(externalStorage, "VelmetixPresales.zip");
				if(!file.exists())
					file.createNewFile();
				ErrorLogger2.logError(
						"downloadAndWriteToFile: DB Path: "+ externalStorage + "/VelmetixPresales.zip",AppConfig.logTag);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[512];
				int len1 = 0;

				MessageDigest sha256 = MessageDigest.getInstance("MD5");
				DigestInputStream md5in=new DigestInputStream(in,sha256);
				
				long total = 0;

				while ((len1 = in.read(buffer)) != -1) {

					fos.write(buffer, 0, len1);
					total += len1;
					sha256.update(buffer, 0, len1);
					task.publish((int) ((total / (float) length) * 100.0F));

				}
				byte mdbytes[] = sha256.digest();
				md5in.close();
				
				fos.close();
				in.close();

				  md5=AppUtils.bytesToHex(mdbytes);
			} else {
					ErrorLogger2.logError(
						"downloadAndWriteToFile: inputStream is null ",AppConfig.logTag);
				length = -2;

			}
		} catch (final UnknownHostException e) {
			ErrorLogger2.logException("UnknownHostException downloadAndWriteToFile",
							e, AppConfig.logTag);
			length = -2;
			
		} catch (final ConnectException e) {
			ErrorLogger2.logException("ConnectException downloadAndWriteToFile",
							e, AppConfig.logTag);
			length = -2;
			
		} catch (final MalformedURLException e) {
			ErrorLogger2.logException("MalformedURLException downloadAndWriteToFile",
							e, AppConfig.logTag);
			length = -2;
			
		} catch (final ConnectTimeoutException e) {
			ErrorLogger2.logException("ConnectTimeoutException downloadAndWriteToFile",
							e, AppConfig.logTag);
			length = -2;
			
		} catch (Exception e) {
			ErrorLogger2.logException("downloadAndWriteToFile",
							e, AppConfig.logTag);
			
			length = -1;
			
		} finally {

			if (urlConnection != null)
				urlConnection.disconnect();
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				ErrorLogger2.logError("Exception in Closing FileOutputsream "
						, AppConfig.logTag);
			}
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				ErrorLogger2.logError("Exception in Closing inputStream "
						, AppConfig.logTag);
			}
		}
		
		if(length == 0){
			ErrorLogger2.logError("downloadAndWriteToFile: empty file downloaded ",AppConfig.logTag);
		}
		
			return md5;
	}


}
