/*
 * Sends HTTP requests with the Apache HttpClient and returns the response body as a string.
 * execute adds the path to a fixed base URL and passes it to httpPost. httpGet and httpPost each
 * build a fresh client with 20-second timeouts, take alternating name and value arguments, read
 * the body as UTF-8 lines and shut the client down. Exceptions are caught, so a failure yields an
 * empty string.
 */
package com.jaltavo.kasple.net;

import android.content.Context;

import com.jaltavo.kasple.KSLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HGNetManager {
	/**
	 * In milliseconds; used for both the connection timeout and the socket read timeout.
	 */
	public static final int TIME_OUT = 20000;
	
	/**
	 * POST is the only kind, so execute's switch has a single branch.
	 */
	public static enum NetType { POST };
	
	/**
	 * Returns "" on any failure, because exceptions are swallowed here and in httpPost. path is
	 * appended to the fixed base URL.
	 */
	public static String execute(Context cnx, String path, NetType kind, String ... param){
		String res = "";
		
		try{
			switch(kind){
				case POST:  KSLog.writeLog("HGNetManager[post]->" + path); 
							res = httpPost(cnx, "http://www.backend.example/" + path, param); 
							break;
			}
			
			//줄 바꿈 처리
			res = res.replace("\\r\\n", "\\n");

		}catch(Exception e){
		}

		return res;
	}
	
	public static String httpGet(String URL, String ... param){
		String res = "";
		HttpClient hc = new DefaultHttpClient();
		
		try{
			String	data= "";

			HttpParams hp = hc.getParams();
			hp.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpConnectionParams.setConnectionTimeout(hp, TIME_OUT);
			HttpConnectionParams.setSoTimeout(hp, TIME_OUT);
			
			// param holds names and values in turn; for example, ("a","1","b","2") becomes
			// a=1&b=2. The loop runs param.length / 2 times, so an odd last element is dropped.
			for (int i=0; i<(param.length / 2); i++) {
				if (i>0) data += "&";
				data += URLEncoder.encode(param[i*2+0],"UTF-8") + "=" + URLEncoder.encode(param[i*2+1],"UTF-8");
			}

			KSLog.writeLog("HGNetManager[httpGet] - " + URL + data);
			
			// The query is joined straight onto URL with no separator, so URL must already end
			// with the character that starts or continues the query.
			HttpGet httpget = new HttpGet(URL + data);
			HttpResponse responseGet = hc.execute(httpget);
			HttpEntity resEntityGet = responseGet.getEntity();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(resEntityGet.getContent(), "UTF-8"));

			String sResponse = null;
			// readLine strips line endings, so the lines are joined with nothing between them.
			StringBuilder s = new StringBuilder();
			while ((sResponse = reader.readLine()) != null) s = s.append(sResponse);
			
			res = s.toString();
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			// Each call owns its client, and shutting down its connection manager here releases
			// the connection whether or not the request succeeded.
			hc.getConnectionManager().shutdown();
		}
		
		return res;
	}
	
	public static String httpPost(Context cnx, String URL, String ... param){
		String res = "";
		HttpClient hc = new DefaultHttpClient();
		
		try{
			HttpParams hp = hc.getParams();
			hp.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpConnectionParams.setConnectionTimeout(hp, TIME_OUT);
			HttpConnectionParams.setSoTimeout(hp, TIME_OUT);
			
			HttpPost httpPost = new HttpPost(URL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// Pairs the arguments the same way httpGet does, but sends them as a UTF-8 form body,
			// not a query string.
			for (int i=0; i<(param.length / 2); i++) {
				params.add(new BasicNameValuePair(param[i*2+0],param[i*2+1]));
			}
			
			KSLog.writeLog("HGNetManager[httpPost] - " + URL);
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(ent);
			HttpResponse responsePOST = hc.execute(httpPost);
			HttpEntity resEntity = responsePOST.getEntity();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent(), "UTF-8"));

			String sResponse = null;
			StringBuilder s = new StringBuilder();
			while ((sResponse=reader.readLine()) != null) s = s.append(sResponse);
			
			res = s.toString();
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			hc.getConnectionManager().shutdown();
		}
		
		return res;
	}
}
