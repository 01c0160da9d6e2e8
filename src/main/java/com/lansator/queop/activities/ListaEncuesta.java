/*
 * Lists the surveys assigned to the branch and opens one, either when the user taps it or
 * automatically. onCreate asks EncuestaRemoteController for the list, and the results come back
 * through PostEjecucionEncuesta. That object feeds onCargaEncuesta, which fills the list and arms
 * a 20-second auto-selection of the first entry. Choosing an entry stores its hash in the Session
 * and requests the full survey; onPostGetEncuesta then saves it, opens Encuesta and closes this
 * screen. When downloaded surveys include the one recorded in hash.temp, that survey is reopened
 * directly.
 */
package com.lansator.queop.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansator.queop.Constantes;
import com.lansator.queop.R;
import com.lansator.queop.Session;
import com.lansator.queop.adapter.EncuestaAdapter;
import com.lansator.queop.controller.EncuestaRemoteController;
import com.lansator.queop.controller.LoginController;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dbo.LogDBO;
import com.lansator.queop.dialogs.MisDatosDialogFragment;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ListadoEncuestasDTO;
import com.lansator.queop.dto.LogDTO;
import com.lansator.queop.emiters.ResubirInfoEmiter;
import com.lansator.queop.interfaces.PosCargaInterface;
import com.lansator.queop.receivers.NetworkStateReceiver;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

public class ListaEncuesta extends Activity {
	
	private EncuestaAdapter listaAdapter;
	/**
	 * Milliseconds the list waits without a tap before the first survey is chosen automatically.
	 */
	private static final int timeOutNormal=20000;	
	private Handler handler=new Handler();
	private AutoseleccionaEncuestaRunnable autoseleccionaEncuestaRunnable= new AutoseleccionaEncuestaRunnable();
	//Este es el manager al encuestaRemoteController
	private EncuestaRemoteController encuestaRemoteController;
	private ResubirInfoEmiter rie = new ResubirInfoEmiter(this);
	/**
	 * Created only by autoseleccionaEncuesta and null after a manual tap, which is why
	 * onPostGetEncuesta checks it before dismissing.
	 */
	private ProgressDialog progressDialog;
	protected WakeLock wakelock;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reads the whole id.queop file into Constantes.medio, joining lines with newlines and
		// trimming the ends; on a read error the trace is printed and medio gets whatever was read
		// before it.
		File f = getFilesDir();
		File file = new File(f, Constantes.fileIdentificador);
		StringBuilder entrada = new StringBuilder();
        	try {

    			BufferedReader fin =
    					new BufferedReader(
    							new InputStreamReader(
    									new FileInputStream(file)));
    			
    			String texto = null;
    			
    			while( (texto=fin.readLine())!=null )
    				entrada.append(texto)
    					   .append("\n");
    			
    			fin.close();

    		} catch (IOException e) {
    				e.printStackTrace();
    		}
    		Constantes.medio = entrada.toString().trim();
		
		final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on while the list loads and while the automatic selection waits;
		// released in onPostGetEncuesta, or in onDestroy when the screen ends without a survey.
		wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "etiqueta");
		wakelock.setReferenceCounted(false);
		wakelock.acquire();		
		setContentView(R.layout.lista_encuestas_layout);
		// Every result of the requests made here comes back through the PostEjecucionEncuesta
		// passed in.
		encuestaRemoteController=new EncuestaRemoteController(progressDialog, this, new PostEjecucionEncuesta());
		encuestaRemoteController.cargaEncuestas(true, true);
		Session session=(Session)getApplicationContext();
		
		// A user must already be in the Session, because getUsuario() is dereferenced without a
		// null check.
		setTitle(getString(R.string.app_name)+" - "+getString(R.string.seleccioneEncuesta)+" "+
				session.getUsuario().getSucursal());
		
		//Inicia la subida de las respuestas pendientes
		NetworkStateReceiver nsr = new NetworkStateReceiver();
		nsr.subirRespuesta(this);
	}
	/**
	 * Ideal parar el emiter durante el pause
	 */
	@Override
	protected void onPause() {
		// Stopped on every pause; onStart and onResume run it again when the screen returns.
		rie.stop();
		super.onPause();
	}
	/**
	 * Ideal para volver crear el emitter durante el resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		rie.run();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.w("ListaEncuesta Activity", "onStart");
		// Pairs with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
		//si vuelvo a esta pantalla, inicializo la subida de las encuestas
		rie.run();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.listado_encuesta, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Returns true for every item, including ids not handled below.
		switch (item.getItemId()) {
		case R.id.cerrarSessionOption:
			AlertDialog.Builder cerrarSession=new AlertDialog.Builder(this);
			cerrarSession.setMessage(R.string.cerrarSessionString);
    		cerrarSession.setCancelable(true);
    		cerrarSession.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				//ENVIA LOG DE CIERRE DE SESION
    	    		LogDTO log = new LogDTO();
    	    		// Records the logout time with the stored user and password, then clears the
    	    		// saved login before going to the Login screen.
    	    		Session session=(Session)getApplicationContext();
    	    		log.setUsuario(session.getLogin().getUser());
    	    		log.setPass(session.getLogin().getPass());
    	    		log.setFechaCierre(Calendar.getInstance());
    	    		LogDBO.guardarCierre(log, getApplicationContext());
    	    		Intent intent=new Intent(ListaEncuesta.this,Login.class);
    	    		//LIMPIA EL LOGIN.TEMP
    				LoginController.deleteLogin(ListaEncuesta.this);
    	    		startActivity(intent);
    	    		finish();
    				
    			}
    		});
    		cerrarSession.setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog,int which) {
    				dialog.dismiss();
    			}
    		});
    		AlertDialog dialog=cerrarSession.create();
    		dialog.show();
			break;

		case R.id.versionApp:
			AlertDialog.Builder versionApp=new AlertDialog.Builder(this);
			// Slots 0 to 2 feed the versionString format with the version name, the version code
			// and medio; if the package lookup throws, all three stay null.
			Object[] datosVersion = new Object[3];
			try {
				datosVersion[0] = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				datosVersion[1] = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				datosVersion[2] = Constantes.medio;
    		} catch (PackageManager.NameNotFoundException e) {
													
				e.printStackTrace();
			}
    		versionApp.setMessage(String.format(ListaEncuesta.this.getString(R.string.versionString), datosVersion));
            versionApp.setCancelable(false);
            versionApp.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
            AlertDialog dialogVersion=versionApp.create();
    		dialogVersion.show();
    		break;
            
        case R.id.misDatos:
        	FragmentManager fm = getFragmentManager();
        	MisDatosDialogFragment mdFragment = new MisDatosDialogFragment();
        	mdFragment.show(fm, "tagMisDatos");
        	break;
		}
		return true;
	}

	/**
	 * Carga la encuesta seleccionada mediante su hash.
	 * @param item
	 */
	
	private void despliegaEncuesta(ListadoEncuestasDTO item, boolean isAuto){		
		// The hash goes into the Session before the survey is requested with a one-element hash
		// array.
		Session session = (Session) getApplicationContext();		
		session.setHashActual(item.getHash());
		String[] list = new String[]{item.getHash()};
		encuestaRemoteController.cargaEncuestaAsync(list, isAuto);
		// Cleared first so a staff name from an earlier survey never carries over, and a blank
		// personal leaves it null; getPersonal() must not return null or trim() throws.
		session.setPersonal(null);
		
		if (!item.getPersonal().trim().equals("")) {
			session.setPersonal(item.getPersonal());
		}
		
	}
	
	/**
	 * Last step of opening a survey: it becomes the Session's current survey and is saved through
	 * LoginController. Encuesta then starts with the same isAuto flag, and this screen finishes.
	 */
	private void onPostGetEncuesta(EncuestaDTO encuesta, boolean isAuto){
		
		Session session = (Session) getApplicationContext();
		session.setEncuestaActual(encuesta);
		LoginController.guardarEncuestaActual(this);
		Intent intent = new Intent(this, Encuesta.class);			
		intent.putExtra("isAuto", isAuto);
		if (progressDialog != null) {
			progressDialog.dismiss();	
		}
		
		// Release errors are swallowed so navigation still happens; onDestroy calls release again
		// later.
		try{
			wakelock.release();
		}catch(Exception e){
		}
		
		startActivity(intent);
		finish();
		
	}
	
	class ClickListListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListadoEncuestasDTO item = (ListadoEncuestasDTO)listaAdapter.getItem(position);
			despliegaEncuesta(item, false);
			// A manual choice cancels the pending auto-selection so the first survey is not opened
			// as well.
			handler.removeCallbacks(autoseleccionaEncuestaRunnable);			
		}		
	}
	
	private void onCargaEncuesta(ArrayList<ListadoEncuestasDTO> listadoEncuestas){
		// A non-empty list is shown, arms auto-selection and is saved locally; an empty one
		// cancels any pending auto-selection and shows a no-surveys alert that can only be
		// dismissed.
		if(listadoEncuestas.size()>0){			
			ListView lista=(ListView)findViewById(R.id.listViewListadoEncuestas);			
			listaAdapter=new EncuestaAdapter(this, listadoEncuestas);
			
			lista.setAdapter(listaAdapter);
			lista.setOnItemClickListener(new ClickListListener());
			
			// Example: if the list arrives and no one taps within 20000 ms,
			// AutoseleccionaEncuestaRunnable opens entry 0.
			handler.postDelayed(autoseleccionaEncuestaRunnable, timeOutNormal);
			encuestaRemoteController.guardaEncuestasLocalAsync(listadoEncuestas);
		}
		else{
			handler.removeCallbacks(autoseleccionaEncuestaRunnable);
			AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);
	    	alertBuilder.setMessage(getString(R.string.noExistenEncuestasAsignadas));
	    	alertBuilder.setCancelable(false);
	    	alertBuilder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	    	AlertDialog dialog=alertBuilder.create();
	    	dialog.show();
		}
	}
	
	private void autoseleccionaEncuesta(){
		// The progress dialog cannot be cancelled and is dismissed in onPostGetEncuesta; the first
		// adapter entry is opened with isAuto true.
		progressDialog = ProgressDialog.show(this, getString(R.string.cargando), getString(R.string.cargaEncuestaString), false, false);
		despliegaEncuesta((ListadoEncuestasDTO) listaAdapter.getItem(0), true);
	}
	
	
	/**
	 * Quito el handler de autoseleccion cuando se sale de la pantalla
	 */
	@Override
	protected void onStop() {
		Log.w("ListaEncuesta Activity", "onStop");
		// Cancelling here stops auto-selection from firing after the user has left the screen.
		handler.removeCallbacks(autoseleccionaEncuestaRunnable);
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wakelock.release();
	}
	
	class AutoseleccionaEncuestaRunnable implements Runnable{
		
		@Override
		public void run() {
			//Si tengo quop que lanzar, pues lo lanzo
			if(listaAdapter.getCount()>0){
				autoseleccionaEncuesta();
			}
		}
		
	}
	/**
	 * Se implementa la interfaz necesaria para manejar los callback del 
	 * encuestaRemoteController.
	 */
	class PostEjecucionEncuesta implements PosCargaInterface{
		private ArrayList<ListadoEncuestasDTO> listadoEncuestas;
		private EncuestaDTO encuesta;
		private boolean isAuto;

		@Override
		public void onCargaListadoEncuestasPost(
				ArrayList<ListadoEncuestasDTO> listadoEncuestas) {
			//aca llamo al metodo de onCargaEncuesta normal
			onCargaEncuesta(listadoEncuestas);
		}

		@Override
		public void onPostGetEncuestaPos(EncuestaDTO encuesta, boolean isAuto) {
		
			onPostGetEncuesta(encuesta, isAuto);

		}

		@Override
		public void onPostGetLastEncuesta(EncuestaDTO encuesta) {
			//aca entonces no hago nada porque onPost que interesa realmente 
			//es onCargaEncuesta.
			
		}

		/**
		 * After surveys are downloaded, the survey recorded in hash.temp is reopened automatically
		 * if the list contains it. Matching goes through contains and indexOf, so it depends on
		 * ListadoEncuestasDTO equality, and the probe holds only the hash and survey id.
		 */
		@Override
		public void onPostDescargaEncuestas(
				ArrayList<ListadoEncuestasDTO> listadoEncuestas) {

			try {
				ListadoEncuestasDTO previa = cargaEncuestaPrevia();
				if (listadoEncuestas.contains(previa)) {
					int idx = listadoEncuestas.indexOf(previa);
					despliegaEncuesta(listadoEncuestas.get(idx), true);
				}
			} catch (Exception e) {
				// A missing hash.temp, a failed lookup or any other error just skips the
				// reopening.
				e.printStackTrace();
			}			
		}
		
		@Override
		public void onPostCargaLayoutSucursal() {
			
		}
	}
	
	/**
	 * Rebuilds a list entry for the survey recorded in hash.temp. The file holds the hash as a
	 * JSON string, which Gson turns back into a plain String, and the local database supplies the
	 * survey id. Throws when the file is absent.
	 */
	private ListadoEncuestasDTO cargaEncuestaPrevia() throws Exception {
		Session session = (Session) getApplicationContext();
		String data = null;
		Gson gson = new Gson();		
		File f = getFilesDir();
		File file = new File(f, Constantes.fileHashTemp);
		if (file.exists()) {
			
			StringBuilder entrada = new StringBuilder();
    		try {
    			BufferedReader fin =
    					new BufferedReader(
    							new InputStreamReader(
    									new FileInputStream(file)));
    			
    			String texto = null;
    			
    			while( (texto=fin.readLine())!=null )
    				entrada.append(texto)
    					   .append("\n");
    			
    			fin.close();

    		} catch (IOException e) {
    				e.printStackTrace();
    		}
    		data = entrada.toString().trim();
		
		} else {
			throw new Exception(getString(R.string.noExisteFileEncuestaTemp));
		}		
		
		String hash = gson.fromJson(data, String.class);
		
		// If this lookup returns null, the dereference two lines below throws, and
		// onPostDescargaEncuestas catches it.
		EncuestaDTO encuesta = EncuestaDBO.getEncuestaByHash(hash, getApplicationContext());		
		ListadoEncuestasDTO result = new ListadoEncuestasDTO();
		result.setHash(hash);
		result.setIdEncuesta(encuesta.getIdEncuesta());
		return result;
	}
	
	private void finalizar() {
		if (wakelock.isHeld()) {
			wakelock.release();
		}
		finish();
	}
}
