/*
 * Shows a progress bar while an Autoupdater downloads update data, then either installs the new
 * version or sends the user back to the survey flow. onCreate starts the download with a success
 * and an error callback. It also keeps the screen on with a wake lock that onDestroy releases, and
 * hides the action bar when the session is locked. Any stop ends the screen, because onStop calls
 * finish.
 */
package com.lansator.queop.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.widget.ProgressBar;

import com.lansator.queop.R;
import com.lansator.queop.Session;
import com.lansator.queop.helper.Autoupdater;

public class ActualizaApp extends Activity {
	
	private Autoupdater updater;
	private ProgressBar progress;
	
	protected WakeLock wakelock;
    private Runnable finishBackgroundDownload = new Runnable(){
        @Override
        public void run() {
            // Success callback: installing starts only when the updater reports a newer version;
            // otherwise nothing else runs here.
            if (updater.isNewVersionAvailable()) {
                    actualiza();
            }
        }
    };
    
    
    private Runnable finishBackgroundDownloadError = new Runnable(){
        @Override
        public void run() {
            // Error callback; it returns to the survey flow only when the updater still reports a
            // new version.
            if (updater.isNewVersionAvailable()) {
                    vuelveEncuesta();
            }
        }
    };
    
    private Runnable finaliza = new Runnable(){
    	@Override
    	public void run() {
    		finish();
    	}
    };
    
    private Runnable finalizaError = new Runnable(){
    	@Override
    	public void run() {
    		vuelveEncuesta();
    	}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actualiza_app);
		progress=(ProgressBar)findViewById(R.id.progressBar);
		
		updater = new Autoupdater(this);
		updater.DownloadData(finishBackgroundDownload,finishBackgroundDownloadError);
		final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "etiqueta");
		// Not reference counted, so the single release in onDestroy frees it.
		wakelock.setReferenceCounted(false);
		wakelock.acquire();
		
		Session session = (Session) getApplicationContext();
		if(session.isLocked()){
			ActionBar actionBar=getActionBar();
			actionBar.hide();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop means this screen never resumes once it has been left.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wakelock.release();
	}
	
	private void actualiza(){
		// finaliza only closes this screen when installing ends, while finalizaError sends the
		// user back to the survey flow.
		updater.InstallNewVersion(finaliza,finalizaError, progress);

	}
	
	private void vuelveEncuesta(){
		boolean isAuto = false;
		Session session=(Session)getApplicationContext();
		session.setTimeoutAlternativoUpdate(60000);
		Intent intent = null;
		
		// With a user in the session, tipoListado 0 opens Encuesta and any other value opens
		// SeleccionarEncuesta, both with isAuto false; with no user, Login opens.
		if(session.getUsuario() != null) {
			
			if(session.getUsuario().getTipoListado() == 0) {
				
				intent = new Intent(this, Encuesta.class);
				intent.putExtra("isAuto", isAuto);
			}else {
				
				intent = new Intent(this, SeleccionarEncuesta.class);
				intent.putExtra("isAuto", isAuto);
			}
		}else {
			intent = new Intent(this, Login.class);
		}
		
		startActivity(intent);
		finish();
	}
			
}
