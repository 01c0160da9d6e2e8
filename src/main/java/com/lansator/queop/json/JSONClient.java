/*
 * Sends a POST with an optional JSON body to a base URL joined with a service name and returns the
 * response body as a trimmed string. Cookies kept in the application's Session are attached before
 * the call and stored back after it, so successive calls share one cookie jar. Each failure
 * becomes its own checked exception: no active network, a timeout, any other transport error, or a
 * status other than 200.
 */
package com.lansator.queop.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lansator.queop.Constantes;
import com.lansator.queop.Session;
import com.lansator.queop.json.exception.JSONClientException;
import com.lansator.queop.json.exception.JSONNoInternetException;
import com.lansator.queop.json.exception.JSONNoRouteToHostException;
import com.lansator.queop.json.exception.JSONNotFoundException;
import com.lansator.queop.json.exception.JSONTimeoutException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class JSONClient {

	public String readJSON(String url, String servicio, String json, Context context) throws JSONClientException,
	JSONNoRouteToHostException, JSONNoInternetException, JSONNotFoundException, JSONTimeoutException
	{
		int status_code = 0;
		StringBuilder builder = new StringBuilder();
		String respuesta_final = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpParams params = httpClient.getParams();
		// Constantes.timeoutConection is in seconds; for example a value of 30 gives 30000 ms for
		// both the connect wait and the read wait.
		HttpConnectionParams.setConnectionTimeout(params,Constantes.timeoutConection*1000);
		HttpConnectionParams.setSoTimeout(params, Constantes.timeoutConection*1000);

		HttpPost httpPost = new HttpPost(url+"/"+servicio);
		// The application context must be the Session class, otherwise this cast throws
		// ClassCastException.
		Session session = (Session) context.getApplicationContext();
		if(session.getCookies()!=null)
			httpClient.setCookieStore(session.getCookies());

		if(json!=null)
			httpPost.setEntity(new ByteArrayEntity(json.getBytes()));

		ConnectivityManager connMgr = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		boolean isConnected = networkInfo != null && networkInfo.isConnected();
		// The network check comes before any connection attempt, so an offline device fails fast
		// with JSONNoInternetException.
		if(!isConnected)
			throw new JSONNoInternetException("No hay internet");

		HttpResponse response = null;
		try {
			response = httpClient.execute(httpPost);
		} catch (ConnectTimeoutException e) {
			throw new JSONTimeoutException("Limite de espera superado");
		} catch(SocketTimeoutException e) {
			throw new JSONTimeoutException("Limite de espera superado");
		}catch (Exception e) {
			e.printStackTrace();
			throw new JSONNoRouteToHostException("No hay ruta para el host");
		}
		status_code = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		// Cookies are saved before the status check, so a non-200 reply still updates the shared
		// session cookies.
		session.setCookies((BasicCookieStore)httpClient.getCookieStore());
		try {

			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(content, "UTF-8"));
			String line;
			// readLine drops line breaks, so lines are joined with no separator.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			content.close();
			reader.close();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			throw new JSONTimeoutException("Limite de espera superado");
		} catch (IOException e) {
			// A body cut off part way is a failed call, not a short answer.
			e.printStackTrace();
			throw new JSONNoRouteToHostException("No hay ruta para el host");
		}
		// The pattern "\\n" is the two characters backslash and n, not a real newline; for example
		// the text a\nb becomes ab.
		respuesta_final=builder.toString().trim().replace("\\n", "");
		// The body is appended to the message, so a 404 yields text containing "Status Code: 404.
		// " followed by whatever the server sent.
		if(status_code!=200)
			throw new JSONNotFoundException("La respuesta del servidor no fue satisfactorias. Status Code: "+status_code+". "+respuesta_final);
		return respuesta_final;
	}

}
