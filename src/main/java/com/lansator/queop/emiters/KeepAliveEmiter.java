package com.lansator.queop.emiters;

import android.app.Activity;
import android.os.Handler;

import com.lansator.queop.Constantes;
import com.lansator.queop.services.EncuestaService;

/**
 * Runs the background refresh (EncuestaService) every Constantes.keepAliveDelay ms, until stop().
 */
public class KeepAliveEmiter {

	private Activity activity;
	/**
	 * new Handler() binds to the Looper of the thread that builds the emitter, so it must be built
	 * on a thread that has one, such as the UI thread.
	 */
	private Handler handler = new Handler();
	private Runnable refrescar = new Runnable() {
		@Override
		public void run() {
			EncuestaService.run(activity);
			// Reschedules itself after each refresh, so a single run() keeps the cycle going until
			// stop() removes the pending post.
			handler.postDelayed(this, Constantes.keepAliveDelay);
		}
	};

	public KeepAliveEmiter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Calling it again restarts the wait, so only one refresh is ever scheduled.
	 */
	public void run() {
		handler.removeCallbacks(refrescar);
		handler.postDelayed(refrescar, Constantes.keepAliveDelay);
	}

	public void stop() {
		handler.removeCallbacks(refrescar);
	}
}
