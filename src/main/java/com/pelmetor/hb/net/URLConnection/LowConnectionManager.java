/*
 * Performs HTTP calls with 14-second timeouts through two client stacks. The Apache HttpClient
 * methods build a new client per call and pull the Xml field out of a JSON body. The
 * HttpURLConnection methods catch every exception and return null instead. POST bodies carry one
 * form field named XmlRequest. The HttpURLConnection GET variant returns the raw body unparsed,
 * and it is the only method RequestsManager calls.
 */
package com.pelmetor.hb.net.URLConnection;

import com.pelmetor.hb.net.JSonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class LowConnectionManager {
	
	/**
	 * Read timeout in milliseconds, applied as the socket timeout for HttpClient and as the read
	 * timeout for HttpURLConnection.
	 */
	private final int SO_TIMEOUT = 14000;
	
	/**
	 * Milliseconds allowed to establish the connection.
	 */
	private final int CONNECTION_TIMEOUT = 14000;

	public LowConnectionManager() {
		
	}
	
	//Через POST отправляем данные, возвращаем XML из ответа
	public String innerPostRequest(String pMethod, String pPostData) throws IOException, JSONException {

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		
		HttpClient hc = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(pMethod);
		List <NameValuePair> nvps = new ArrayList <NameValuePair>(1);
		String postData = URLEncoder.encode(pPostData);
		nvps.add(new BasicNameValuePair("XmlRequest", postData));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);
		entity.setContentType("application/x-www-form-urlencoded");
		post.setEntity(entity);
		String resultXml = "";
		HttpResponse rp = hc.execute(post);

		// Any status other than 200 skips parsing and returns the empty string, so callers cannot
		// tell a failed request from an empty Xml field by the result alone.
		if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String str = EntityUtils.toString(rp.getEntity());
			// Throws JSONException when the body is not a JSON object or lacks Status, so such a
			// reply fails before Xml is read.
			JSonParser.getStatusFromJSonResponse(str);
			resultXml = JSonParser.getXmlFromJSonResponse(str);
		}
		return resultXml;
	}
	
	//Через POST отправляем данные, возвращаем результат удачно/неудачно 
	public boolean innerPostRequestStatus(String pMethod, String pPostData) throws IOException, JSONException {
		boolean success = true;
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		
		HttpClient hc = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(pMethod);
		List <NameValuePair> nvps = new ArrayList <NameValuePair>(1);
		String postData = URLEncoder.encode(pPostData);
		nvps.add(new BasicNameValuePair("XmlRequest", postData));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);
		entity.setContentType("application/x-www-form-urlencoded");
		post.setEntity(entity);
		HttpResponse rp = hc.execute(post);
		// Only the status code decides the result; the response body is never read.
		if (rp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			success = false;
		}
		return success;
	}
	
	//Через GET отправляем запрос, возвращаем XML из ответа
	public String innerGetRequest(String pMethod) throws IOException, JSONException {
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		
		HttpClient hc = new DefaultHttpClient(httpParameters);
		HttpGet get = new HttpGet(pMethod);
		HttpResponse rp = hc.execute(get);
		
		String resultXml = "";
		// As in innerPostRequest, a non-200 status yields the empty string, and a missing Status
		// or Xml key throws JSONException.
		if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String str = EntityUtils.toString(rp.getEntity());
			JSonParser.getStatusFromJSonResponse(str);
			resultXml = JSonParser.getXmlFromJSonResponse(str);
		}
		
		return resultXml;
	}
	

	public String executeUrlHttpPost(String pMethod, String toPost) {
		HttpURLConnection connection = null;
		String result = null;

		try {
			// Create connection
			String pPostData = "XmlRequest=" + URLEncoder.encode(URLEncoder.encode(toPost)); 
			URL url = new URL(pMethod);
	
			connection = (HttpURLConnection)url.openConnection();
			
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			
			connection.setReadTimeout(SO_TIMEOUT);
			
			connection.setRequestMethod("POST");
			
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			// The URL-encoded body is plain ASCII, so the byte count from getBytes matches the one
			// byte per char that writeBytes sends.
			connection.setRequestProperty("Content-Length", Integer.toString(pPostData.getBytes().length));
			
			connection.setRequestProperty("Content-Language", "en-US");  
			
			connection.setUseCaches (false);
			
			connection.setDoInput(true);
			
			connection.setDoOutput(true);

			//Send request
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(pPostData);
			wr.flush();
			wr.close();
	
			//Get Response	
			InputStream is = connection.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while((line = rd.readLine()) != null) {
				response.append(line);
				// Each line ending is replaced by a carriage return, so the body "a\nb" becomes
				// "a\rb\r".
				response.append('\r');
			}
			rd.close();
			// Only the Xml field is returned. A body that is not JSON or lacks Xml ends in the
			// catch and yields null.
			result = JSonParser.getXmlFromJSonResponse(response.toString());
		} catch (Exception e) {
			
			e.printStackTrace();
			result = null;
			
		} finally {

			// connection stays null if the URL is malformed or openConnection fails, hence the
			// check before disconnect.
			if(connection != null) {
				connection.disconnect(); 
			}
		}
		
		return result;
	}
	
	
	/**
	 * Unlike executeUrlHttpPost, the body is returned as read, without JSON parsing. Any
	 * exception, including one from an error status, gives null.
	 */
	public String executeUrlHttpGet(String pMethod) {

		HttpURLConnection connection = null;
		String result = null;

		try {
			// Create connection
			URL url = new URL(pMethod);
	
			connection = (HttpURLConnection)url.openConnection();
			
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			
			connection.setReadTimeout(SO_TIMEOUT);
			
			connection.setRequestMethod("GET");
			
			connection.setUseCaches (false);
			
			connection.setDoInput(true);
			
			connection.connect();
	
			//Get Response	
			InputStream is = connection.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			rd.close();
			result = response.toString();
		} catch (Exception e) {
			
			e.printStackTrace();
			result = null;
			
		} finally {

			if(connection != null) {
				connection.disconnect(); 
			}
		}
		
		return result;
	}
}
