/*
 * Uploads locally stored survey answers one at a time whenever the network is up, triggered by
 * connectivity broadcasts and by its own delayed retries. Each broadcast refreshes a connection
 * flag and calls subirRespuesta, which starts a background upload task when connected and none is
 * running. A successful upload calls subirRespuesta again at once, while a failure or a lack of
 * connection schedules another attempt on a shared Handler. All state is static, so the
 * in-progress flag, the pending retry and the last wifi restart time are shared by every receiver
 * instance.
 */
package com.lansator.queop.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.lansator.queop.Constantes;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dboJSON.SubeRespuestaJSON;
import com.lansator.queop.dboJSON.exception.SubeRespuestaJSONException;
import com.lansator.queop.dto.RespuestaDTO;

public class NetworkStateReceiver extends BroadcastReceiver {
	private static boolean isConnected = false;
	/**
	 * Set before a task starts and cleared in onPostExecute or onCancelled, so subirRespuesta does
	 * not launch a second task while one is in flight.
	 */
	private static boolean procesing = false;
	/**
	 * Callers always clear this Handler before posting, so at most one delayed retry is queued.
	 */
	private static Handler handler = new Handler();
	/**
	 * Time of the last wifi restart, shared by subirRespuesta and the upload task so restarts from
	 * both paths are throttled together.
	 */
	private static long timeAnterior= 0;
	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		isConnected = activeNetwork != null &&
				activeNetwork.isConnected();
		subirRespuesta(context);


	}

	public void subirRespuesta(Context context) {

		// The flag may be stale from an earlier call, so connectivity is checked again before
		// deciding.
		if(!isConnected)
		{
			ConnectivityManager cm = 
				    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				isConnected = activeNetwork != null &&
				                      activeNetwork.isConnected();
				if(!isConnected)
				{
					long actual = System.currentTimeMillis();
					// Throttle: with reiniciarWifiDelay of 60000, a restart at time t blocks
					// further restarts until more than t plus 60000 ms have passed.
					if(actual-timeAnterior>Constantes.reiniciarWifiDelay)
					{
						timeAnterior = actual;
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						// Switching wifi off and on again forces the device to try reconnecting.
						wifiManager.setWifiEnabled(false);
						wifiManager.setWifiEnabled(true);
					}
				}
		}
		if(isConnected && !procesing)
		{
			procesing = true;
			System.out.println("Subir encuesta");
			new SubirEncuestaAsyncTask(context).execute();
		}
		else
		{
			System.out.println("Esta procesando o no hay conexion");
		}
			
		
		// Retries are only scheduled here when offline; when connected, the running or
		// just-started task schedules the follow-up in onPostExecute.
		if(!isConnected)
		{
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new SubeEncuestaRunable(context), Constantes.resubirEncuestaDelay);
		}
	}

	class SubirEncuestaAsyncTask extends AsyncTask<Void, Void, Boolean>
	{
		private Context context;
		public SubirEncuestaAsyncTask(Context context) {
			this.context = context;
		}
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean status = true;
			// Handles one pending answer per run; a null result means there is nothing to send,
			// which returns false and leads to a delayed retry.
			RespuestaDTO respuesta = EncuestaDBO.getRespuestaNoUploaded(context);
			if(isConnected && respuesta!=null)
			{
				int idServidor = -1;
				try {
					// -1 marks failure; if the upload throws, it stays -1 and status becomes
					// false.
					idServidor = SubeRespuestaJSON.subeRespuesta(respuesta, context,0);
				} catch (SubeRespuestaJSONException e) {
					long actual = System.currentTimeMillis();
					if(actual-timeAnterior>Constantes.reiniciarWifiDelay)
					{
						timeAnterior = actual;
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						wifiManager.setWifiEnabled(false);
						wifiManager.setWifiEnabled(true);
					}
					e.printStackTrace();
				}
				if(idServidor!=-1)
				{
					// Records the server id against the local answer; the task then returns true,
					// so onPostExecute calls subirRespuesta again right away.
					EncuestaDBO.actualizaRespuestaIdServidor(respuesta, idServidor, context);
				}
				else
				{
					status = false;
				}
			}
			else
			
			{
				status = false;
			}
			return status;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Must be cleared before the call below, or subirRespuesta would see a task still in
			// flight and start nothing.
			procesing = false;
			if(result)
			{
				System.out.println("Subio Encuesta");
				subirRespuesta(context);
			}
			else
			{
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new SubeEncuestaRunable(context), Constantes.resubirEncuestaDelay);
				System.out.println("No Subio Encuesta");
			}
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation frees the flag but queues no retry.
			procesing = false;
		}
	}

	/**
	 * Posted to the Handler so subirRespuesta runs again after Constantes.resubirEncuestaDelay ms.
	 */
	class SubeEncuestaRunable implements Runnable
	{
		private Context context;
		public SubeEncuestaRunable(Context context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			subirRespuesta(context);
		}

	}
}
