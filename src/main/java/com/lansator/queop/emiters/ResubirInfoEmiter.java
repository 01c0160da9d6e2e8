package com.lansator.queop.emiters;

import android.app.Activity;
import android.os.Handler;

import com.lansator.queop.Constantes;
import com.lansator.queop.receivers.NetworkStateReceiver;

/**
 * Uploads the pending answers now and again every Constantes.resubirEncuestaDelay ms, until
 * stop().
 */
public class ResubirInfoEmiter {

	private Activity activity;
	/**
	 * Bound to the Looper of the thread that builds the emitter, so every later upload runs on
	 * that thread.
	 */
	private Handler handler = new Handler();
	private Runnable subir = new Runnable() {
		@Override
		public void run() {
			// Goes through the outer run() so that each tick clears any pending post, uploads, and
			// then schedules exactly one next tick.
			ResubirInfoEmiter.this.run();
		}
	};

	public ResubirInfoEmiter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Calling it again restarts the cycle, so only one upload is ever scheduled.
	 */
	public void run() {
		handler.removeCallbacks(subir);
		new NetworkStateReceiver().subirRespuesta(activity);
		handler.postDelayed(subir, Constantes.resubirEncuestaDelay);
	}

	public void stop() {
		handler.removeCallbacks(subir);
	}
}
