package com.lansator.queop.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.lansator.queop.Constantes;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the server's version file (versionCode, and apk: the package's path under
 * Constantes.urlHome), and downloads and installs a newer package through a root shell.
 */
public class Autoupdater {

	private Context context;
	/**
	 * Stays false until DownloadData has read the version file successfully.
	 */
	private boolean nuevaVersion = false;
	/**
	 * Set only by DownloadData. InstallNewVersion builds its URL and file name from this value, so
	 * it must run after a successful read.
	 */
	private String apk;

	public Autoupdater(Context context) {
		this.context = context;
	}

	public boolean isNewVersionAvailable() {
		return nuevaVersion;
	}

	/**
	 * Runs onFinish on the main thread once the version file was read, or onError when it could
	 * not be; a null runnable is skipped.
	 */
	public void DownloadData(final Runnable onFinish, final Runnable onError) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					HttpURLConnection http = (HttpURLConnection) new URL(Constantes.urlActualizaAppJson).openConnection();
					// setConnectTimeout takes milliseconds and timeoutConection is in seconds, so
					// 10 becomes 10000 ms.
					http.setConnectTimeout(Constantes.timeoutConection * 1000);
					Reader reader = new InputStreamReader(http.getInputStream(), "UTF-8");
					JsonObject version = new Gson().fromJson(reader, JsonObject.class);
					reader.close();
					int instalada = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					apk = version.get("apk").getAsString();
					// Only a strictly higher versionCode counts as new. An equal or lower one
					// leaves nuevaVersion false, which ActualizacionTest checks by raising the
					// installed code to 2.
					nuevaVersion = version.get("versionCode").getAsInt() > instalada;
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean leido) {
				// onPostExecute runs on the main thread, so both callbacks may touch views.
				Runnable siguiente = leido ? onFinish : onError;
				if (siguiente != null) {
					siguiente.run();
				}
			}
		}.execute();
	}

	/**
	 * Downloads the package showing its progress in the bar, then runs su -c "pm install -r";
	 * exit status 0 runs onFinish, any failure onError.
	 */
	public void InstallNewVersion(final Runnable onFinish, final Runnable onError, final ProgressBar progress) {
		new AsyncTask<Void, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					HttpURLConnection http = (HttpURLConnection) new URL(Constantes.urlHome + apk).openConnection();
					http.setConnectTimeout(Constantes.timeoutConection * 1000);
					int total = http.getContentLength();
					// Saved in the app's files directory under the last segment of apk's path,
					// e.g. queop-1.1.apk.
					File archivo = new File(context.getFilesDir(), new File(apk).getName());
					InputStream in = http.getInputStream();
					FileOutputStream out = new FileOutputStream(archivo);
					byte[] buffer = new byte[1024];
					int leidos, descargados = 0;
					while ((leidos = in.read(buffer)) > 0) {
						out.write(buffer, 0, leidos);
						descargados += leidos;
						// getContentLength returns -1 when the server sends no length, and then
						// the bar is never moved. Example: 512 of 2048 bytes publishes 25.
						if (total > 0) {
							publishProgress(descargados * 100 / total);
						}
					}
					// out is closed before pm runs, so the whole package has been written to the
					// file before it is read.
					out.close();
					in.close();
					// -r reinstalls over the current app and keeps its data. The command needs
					// root, and the update menu offers this only on rooted devices.
					Process proceso = new ProcessBuilder("su", "-c", "pm install -r " + archivo.getAbsolutePath()).start();
					return proceso.waitFor() == 0;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... valores) {
				// Runs on the main thread with a value from 0 to 100.
				progress.setProgress(valores[0]);
			}

			@Override
			protected void onPostExecute(Boolean instalado) {
				Runnable siguiente = instalado ? onFinish : onError;
				if (siguiente != null) {
					siguiente.run();
				}
			}
		}.execute();
	}
}
