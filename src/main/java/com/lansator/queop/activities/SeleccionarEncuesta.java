/*
 * Shows the survey picker for the logged-in user and opens the chosen survey. Its button layout
 * depends on the user's tipoListado. EncuestaRemoteController loads the survey list and the
 * selected survey, then answers through PostEjecucionEncuesta, which wires the buttons or starts
 * the Encuesta activity. A lock mode, switched through BloqueoApp and read back from Session,
 * hides the action bar and limits the options menu until a password is entered. A wake lock plus a
 * self-reposting runnable keep the screen on, and a per-branch background image is loaded from app
 * storage or fetched when missing.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansator.queop.Constantes;
import com.lansator.queop.R;
import com.lansator.queop.Session;
import com.lansator.queop.controller.BloqueoApp;
import com.lansator.queop.controller.EncuestaRemoteController;
import com.lansator.queop.controller.LoginController;
import com.lansator.queop.dbo.LogDBO;
import com.lansator.queop.dialogs.MisDatosDialogFragment;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ListadoEncuestasDTO;
import com.lansator.queop.dto.LogDTO;
import com.lansator.queop.emiters.KeepAliveEmiter;
import com.lansator.queop.emiters.ResubirInfoEmiter;
import com.lansator.queop.helper.Autoupdater;
import com.lansator.queop.helper.RootUtils;
import com.lansator.queop.interfaces.PosCargaInterface;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class SeleccionarEncuesta extends Activity {
	
	/**
	 * Application-wide Session, read for the user, the lock state and the current survey.
	 */
	private Session sesion;
	/**
	 * Created in onCreate with PostEjecucionEncuesta as its callback, so every async load ends in
	 * one of that class's methods.
	 */
	private EncuestaRemoteController encuestaRemoteController;
	private ProgressDialog progressDialog;
	private Bundle bundle;
	/**
	 * Menu kept from onCreateOptionsMenu so bloquearApp and desbloquearApp can toggle the lock and
	 * unlock items later; it stays null until the framework first builds the menu.
	 */
	private Menu menuEncuesta;

	/**
	 * Full wake lock that also turns the screen on when acquired; it is set non-reference-counted
	 * in onCreate, so one release frees it however many times it was acquired.
	 */
	protected PowerManager.WakeLock wakelock;
	private ResubirInfoEmiter rie = new ResubirInfoEmiter(this);

	/**
	 * Period in milliseconds (10 s) between runs of EncenderPantallaRunnable.
	 */
	private static final int timeoutAutoencendido = 10000;
	/**
	 * Delay in milliseconds (10 s) before a CerrarDialogo closes an info or password dialog.
	 */
	private static final int timeOutCerrarContra = 10 * 1000;
	private EncenderPantallaRunnable encenderPantallaRunnable = new EncenderPantallaRunnable();
	private Handler handler = new Handler();
	private KeepAliveEmiter kae = new KeepAliveEmiter(this);
	private ImageView imgLayout;
	
	/* Autoupdater */
	private static Autoupdater updater;
	private Button btnMenu;
	
	/**
	 * Callback passed to Autoupdater.DownloadData, run once the version check ends. Only a rooted
	 * device with a newer version gets the yes/no prompt that can start ActualizaApp. A non-rooted
	 * device with a newer version only gets the existeUpdateNoRoot notice, and both device kinds
	 * get noHayActualizacion when nothing is newer.
	 */
	private Runnable finishBackgroundDownload = new Runnable() {

		@Override
		public void run() {
			if (RootUtils.isDeviceRooted()) {
				if (updater.isNewVersionAvailable()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SeleccionarEncuesta.this);
					builder.setMessage(R.string.preguntaActualizar);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.si,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActualizacion();
								}
							});
					builder.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SeleccionarEncuesta.this);
					builder.setMessage(R.string.noHayActualizacion);
					builder.setCancelable(true);
					builder.setNegativeButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			} else {
				if (updater.isNewVersionAvailable()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SeleccionarEncuesta.this);
					builder.setMessage(R.string.existeUpdateNoRoot);
					builder.setCancelable(true);
					builder.setNegativeButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SeleccionarEncuesta.this);
					builder.setMessage(R.string.noHayActualizacion);
					builder.setCancelable(true);
					builder.setNegativeButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sesion = (Session) getApplication();
		// The tipoListado values 2, 3 and 4 here must match the branches in cargaLayoutEncuesta,
		// which wires 3 buttons for values 2 to 4 and 6 buttons for value 4, so a new value needs
		// both places changed.
		if(sesion.getUsuario().getTipoListado() == 2){
			setContentView(R.layout.plantilla_seleccion_encuesta_layout_3);
		}else if (sesion.getUsuario().getTipoListado() == 3){
			setContentView(R.layout.plantilla_seleccion_encuesta_layout_12_34);
		}else if (sesion.getUsuario().getTipoListado() == 4){
			setContentView(R.layout.plantilla_seleccion_encuesta_layout_6);
		}else{
			setContentView(R.layout.plantilla_seleccion_encuesta_layout);
		}
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE keeps it
		// lit a little after release.
		wakelock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE), "etiqueta");
		wakelock.setReferenceCounted(false);
		wakelock.acquire();
		
		// progressDialog has no value yet here, and cargaEncuesta dismisses it only when it is
		// non-null.
		encuestaRemoteController = new EncuestaRemoteController(progressDialog,
				this, new PostEjecucionEncuesta());
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		// ASOC BOTON
		this.btnMenu = (Button)findViewById(R.id.botonMenuEncuesta);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
	
		imgLayout = (ImageView) findViewById(R.id.imgBackgroundPlantilla);

		// getExtras returns null when the launching intent has no extras, so callers must always
		// supply them, at least the isAuto flag.
		bundle = getIntent().getExtras();
			
		// An automatic launch locks at once without asking, and a manual launch asks only when the
		// session is not already locked.
		if(bundle.getBoolean("isAuto")){
			bloquearApp();
			bundle.putBoolean("isAuto", false);
		}else{
			if (!sesion.isLocked()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.bloquearEncuestaString);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bloquearApp();
					
					}
				});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
			}

		}
		// Removing first ensures only one screen-wake cycle is queued on the handler before the
		// first 10 s run.
		handler.removeCallbacks(encenderPantallaRunnable);
		handler.postDelayed(encenderPantallaRunnable, timeoutAutoencendido);
		
	}
	
	@Override
	protected void onPause() {
		rie.stop();
		kae.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		this.kae.run();
		
		// Takes the wake lock again after cargaEncuesta released it to open a survey.
		wakelock.acquire();
		
		if(sesion.isLocked()){
			getActionBar().hide();
		}else{
			getActionBar().show();
		}
		
		rie.run();
		// Reloads the survey list on every return to this screen; the result comes back through
		// onCargaListadoEncuestasPost.
		encuestaRemoteController.cargaEncuestas(false, false);
		cargarImagenLayout();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		rie.run();
		this.kae.run();
	}

	@Override
	protected void onStop() {
		super.onStop();
		rie.stop();
		kae.stop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		handler.removeCallbacks(encenderPantallaRunnable);
		wakelock.release();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing before inflating keeps items from being added twice when the menu is rebuilt.
		menuEncuesta = menu;
		menuEncuesta.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.seleccion_encuesta, menu);
		// VER QUE SE A VISIBLE Y QUE NO
		menu.findItem(R.id.desbloquearApp).setVisible(false);
		if (sesion.isLocked()){		
			menuEncuesta.findItem(R.id.desbloquearApp).setVisible(true);
			menuEncuesta.findItem(R.id.bloquearApp).setVisible(false);
		}

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		// Items handled in this first switch work whether or not the app is locked, and each
		// returns at once.
		switch (item.getItemId()) {
			
			case R.id.bloquearApp:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.bloquearEncuestaString);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bloquearApp();
					
					}
				});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();	
				return true;
				
			case R.id.desbloquearApp:
				accionDesbloquear();
				return true;
				
			case R.id.encuestaActiva:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				// The survey shown is the one cargaEncuesta last stored in the session; with none
				// yet, only the branch is shown.
				Session session = (Session) getApplicationContext();
				EncuestaDTO enc = session.getEncuestaActual();
				builder2.setMessage("Sucursal: " + session.getUsuario().getSucursal() + (enc == null ? "" : " - Encuesta: "+ enc.getNombre()));
				builder2.setCancelable(true);
				builder2.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
				// The dialog closes itself after 10 s even if nobody taps OK.
				CerrarDialogo cd = new CerrarDialogo(alert2);
				handler.postDelayed(cd, timeOutCerrarContra);
				return true;
			
			case R.id.versionApp:
				
				AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
				// Three format arguments for versionString: version name, version code and
				// Constantes.medio.
				Object[] params = new Object[3];
				
				try {
					params[0] = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
					params[1] = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
					params[2] = Constantes.medio;

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				
				builder3.setMessage(String.format(getString(R.string.versionString),params));
				builder3.setCancelable(false);
				builder3.setPositiveButton(R.string.ok,	new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				AlertDialog version = builder3.create();
				version.show();
				
				CerrarDialogo cd2 = new CerrarDialogo(version);
				handler.postDelayed(cd2, timeOutCerrarContra);
				
				return true;
		}
		
		//Si no esta bloqueada habilitamos Cerrar Sesion, Actualizar App, Mis Datos
		if (!sesion.isLocked()){
			
			switch (item.getItemId()) {
				case R.id.actualizarApp:
					// A fresh updater on each request; finishBackgroundDownload reads this static
					// field when the download ends, so it must be set before DownloadData is
					// called.
					updater = new Autoupdater(this);
					updater.DownloadData(finishBackgroundDownload, null);
					break;
					
				case R.id.cerrarSessionOption:
					
					AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
					builder2.setMessage(R.string.cerrarSessionString);
					builder2.setCancelable(true);
					builder2.setPositiveButton(R.string.ok,	new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// LOG DE CIERRE
					 		LogDTO logDto = new LogDTO();
					 		
					 		Session session = (Session) getApplicationContext();
					 		logDto.setUsuario(session.getLogin().getUser());
					 		logDto.setPass(session.getLogin().getPass());
					 		Calendar c = Calendar.getInstance();
					 		logDto.setFechaCierre(c);
					
					 		LogDBO.guardarCierre(logDto,getApplicationContext());
							
							Intent intent = new Intent(SeleccionarEncuesta.this, Login.class);
							// The stored login is deleted before Login starts, and this screen is
							// then finished so Back cannot return to it.
							LoginController.deleteLogin(SeleccionarEncuesta.this);
							startActivity(intent);
							finalizar();
						}
					});
					builder2.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					AlertDialog alert2 = builder2.create();
					alert2.show();	
					break;
					
				case R.id.misDatos:
					 FragmentManager fm = getFragmentManager();

					 MisDatosDialogFragment dialog = new MisDatosDialogFragment();
					 dialog.show(fm, "tagMisDatos");
					break;
					
			}
		}else{
			accionDesbloquear();
		}
		return true;
	}

	private void bloquearApp() {
		// BloqueoApp sets the lock state that Session.isLocked later reports; the UI changes below
		// mirror it.
		BloqueoApp.bloquearApp(this);
		getActionBar().hide();
		btnMenu.setVisibility(View.VISIBLE);
		// The menu may not exist yet, for example when an automatic launch locks from onCreate;
		// onCreateOptionsMenu then picks up the lock state itself.
		if(menuEncuesta != null){
			menuEncuesta.findItem(R.id.desbloquearApp).setVisible(true);
			menuEncuesta.findItem(R.id.bloquearApp).setVisible(false);
		}
		
	}
	
	private void accionDesbloquear() {
		// Does nothing when the app is not locked.
		if (sesion.isLocked()){
			final View layout = getLayoutInflater().inflate(R.layout.input_password_layout, null);
			 final TextView texto = (TextView)layout.findViewById(R.id.passwordDesbloquearAppTxt);
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 	builder.setView(layout);
		 	// OK hides the keyboard before checking the typed password, because the dialog closes
		 	// with the keyboard still bound to its field.
		 	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		 		
		 		@Override
		 		public void onClick(DialogInterface dialog, int which) {
		 			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 			imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
		 			desbloquearApp(texto.getText().toString());		 			
		 		}
		 	});
		 	
		 	builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		 		
		 		@Override
		 		public void onClick(DialogInterface dialog, int which) {
		 			dialog.dismiss();
		 		}
		 	});
		 	
		 	// Cancelling with Back also hides the keyboard, the same as OK does.
		 	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		 		@Override
		 		public void onCancel(DialogInterface dialog) {
		 			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 			imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
		 		}
		 	});
		 			
		 	AlertDialog alert = builder.create();
		 	alert.show();	
		 	
		 	// The password prompt closes itself after 10 s if left open.
		 	CerrarDialogo cd = new CerrarDialogo(alert);
			handler.postDelayed(cd, timeOutCerrarContra);
		}
		
	}

	private void desbloquearApp(String pass) {
		Session session = (Session) getApplicationContext();
		// Surrounding spaces are trimmed; BloqueoApp decides whether the password unlocks and
		// updates the session state.
		BloqueoApp.desbloquearApp(pass.trim(),this);
		
		// The UI changes only when the session really ended up unlocked, so a wrong password
		// leaves the screen locked.
		if(!session.isLocked()){
		 	btnMenu.setVisibility(View.GONE);
		    getActionBar().show();
		    if(menuEncuesta.size() > 0){
		    	menuEncuesta.findItem(R.id.desbloquearApp).setVisible(false);
		    	menuEncuesta.findItem(R.id.bloquearApp).setVisible(true);
		    }
	    }
		
	}

	private void finalizar() {
		this.finish();
	}

	private void cargaLayoutEncuesta(ArrayList<ListadoEncuestasDTO> encuestas) {
			// With an empty list no button is wired, but the list is still handed to
			// guardaEncuestasLocalAsync below.
			if (encuestas.size() > 0) {
				Button button1 = (Button) findViewById(R.id.btnEncuesta1);
				Button button2 = (Button) findViewById(R.id.btnEncuesta2);
				
				
				// Buttons past the end of the list reuse the first survey. For example, with 2
				// surveys and tipoListado 4, buttons 1 and 2 get surveys 0 and 1, and buttons 3 to
				// 6 all get survey 0.
				ListadoEncuestasDTO enc1 = encuestas.get(0);
				ListadoEncuestasDTO enc2 = encuestas.get(0);
				if(encuestas.size()>1){
					enc2 = encuestas.get(1);
				}
				button1.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc1, this));
				button2.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc2, this));

			    if(sesion.getUsuario().getTipoListado() == 2 || sesion.getUsuario().getTipoListado() == 3 || sesion.getUsuario().getTipoListado() == 4){
					Button button3 = (Button) findViewById(R.id.btnEncuesta3);
					ListadoEncuestasDTO enc3 = encuestas.get(0);
					if(encuestas.size()>2){
						enc3 = encuestas.get(2);
					}
					button3.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc3, this));
				}
				if(sesion.getUsuario().getTipoListado() == 4) {
					
					Button button4 = (Button) findViewById(R.id.btnEncuesta4);
					Button button5 = (Button) findViewById(R.id.btnEncuesta5);
					Button button6 = (Button) findViewById(R.id.btnEncuesta6);
					
					ListadoEncuestasDTO enc4 = encuestas.get(0);
					ListadoEncuestasDTO enc5 = encuestas.get(0);
					ListadoEncuestasDTO enc6 = encuestas.get(0);
					
					
					if(encuestas.size()>3){
						enc4 = encuestas.get(3);
					}
					if(encuestas.size()>4){
						enc5 = encuestas.get(4);
					}
					if(encuestas.size()>5){
						enc6 = encuestas.get(5);
					}
				
					button4.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc4, this));
					button5.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc5, this));
					button6.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc6, this));
				}
			}

			// Stores the received list locally in the background, after the buttons are wired.
			encuestaRemoteController.guardaEncuestasLocalAsync(encuestas);

	}
	
	private void cargaEncuesta(EncuestaDTO encuesta, boolean isAuto) {
		Session session = (Session) getApplicationContext();
		// Sets the survey that the Encuesta activity works on and that the encuestaActiva dialog
		// reports.
		session.setEncuestaActual(encuesta);
		
		Intent intent = new Intent(SeleccionarEncuesta.this, Encuesta.class);
		intent.putExtra("isAuto", isAuto);
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		// The wake lock is freed before leaving; onResume acquires it again when the user comes
		// back.
		wakelock.release();
		startActivity(intent);

	}
	
	/**
	 * Callback target for EncuestaRemoteController, linking each finished async load to this
	 * screen's next step.
	 */
	class PostEjecucionEncuesta implements PosCargaInterface {

		@Override
		public void onCargaListadoEncuestasPost(
				ArrayList<ListadoEncuestasDTO> list) {

			cargaLayoutEncuesta(list);

		}

		@Override
		public void onPostGetEncuestaPos(EncuestaDTO enc, boolean isAuto) {
			// Runs when a survey asked for by a button tap has been fetched, and opens it.
			cargaEncuesta(enc, isAuto);

		}

		@Override
		public void onPostGetLastEncuesta(EncuestaDTO enc) {
			// Sin implementacion
			
		}


		@Override
		public void onPostDescargaEncuestas(ArrayList<ListadoEncuestasDTO> list) {
		}

		@Override
		public void onPostCargaLayoutSucursal() {
			File f = getFileLayout();
			// Checking first keeps a still-missing file from making cargarImagenLayout request
			// another download.
			if (f.exists()){
				cargarImagenLayout();
			}
			
		}

	}

	class OnClickSeleccionaEncuestaListener implements View.OnClickListener {

		private ListadoEncuestasDTO enc;
		private Context context;

		/**
		 * Holds the list entry the button stands for; only its hash is used on click.
		 */
		public OnClickSeleccionaEncuestaListener(ListadoEncuestasDTO enc,Context context) {
			this.enc = enc;
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			String[] hashs = new String[1];
			// The controller takes an array of hashes, and one tap sends a single one.
			hashs[0] = enc.getHash();

			// The survey is looked up off the main thread; one not stored locally yet opens nothing,
			// and a later tap opens it once the save has stored it.
			encuestaRemoteController.cargaEncuestaAsync(hashs, false);

		}

	}

	private void ocultarCuadroDialogo(AlertDialog alert) {

		alert.dismiss();

	}
	
	class EncenderPantallaRunnable implements Runnable {

		@Override
		public void run() {
			// When the lock is held, releasing and reacquiring it uses ACQUIRE_CAUSES_WAKEUP to
			// turn the screen back on if it went dark. When the lock is not held, nothing is
			// acquired.
			if (wakelock.isHeld()) {
				wakelock.release();
				Log.w("EncenderPantalla", "Adquiriendo pantalla");
				wakelock.acquire();
				Log.w("EncenderPantalla", "Pantalla Adquirida");
			}else{
				Log.w("EncenderPantalla", "La pantalla esta encendida");
			}
			// The runnable reposts itself, so the 10 s cycle runs until onDestroy removes it.
			handler.removeCallbacks(encenderPantallaRunnable);
			handler.postDelayed(encenderPantallaRunnable, timeoutAutoencendido);

		}

	}
	
	/**
	 * Posted on the handler with a delay to dismiss one given dialog after timeOutCerrarContra.
	 */
	class CerrarDialogo implements Runnable {

		private AlertDialog alert;

		public CerrarDialogo(AlertDialog alert) {
			this.alert = alert;
		}

		@Override
		public void run() {
			ocultarCuadroDialogo(alert);
		}

	}
	
	private void startActualizacion() {
		Intent intent = new Intent(this, ActualizaApp.class);
		// Any exception from the release is ignored so the update screen still opens, and this
		// screen then finishes.
		try {
			wakelock.release();
		} catch (Exception e) {
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Builds the path of the branch background image from the branch id and the screen diagonal in
	 * whole inches. For example, 1280x800 px at 160 dpi gives 8.0 by 5.0 inches, sqrt(89) is about
	 * 9.43, which rounds to 9, so the path is layout/<idSucursal>_9.png under getFilesDir.
	 */
	private File getFileLayout(){
		Session session = (Session)getApplication();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		// Diagonal de la pantalla en pulgadas
		float altoPuls = (float)height/metrics.densityDpi;
		float anchoPuls = (float)width/metrics.densityDpi;
		double pDiagonales = Math.round(Math.sqrt(altoPuls*altoPuls+anchoPuls*anchoPuls));
		
		
		String nombreArchivo = "layout/" + session.getUsuario().getIdSucursal() + "_" + (int)pDiagonales+".png";
		
		File base = getFilesDir();
		return new File(base,nombreArchivo);
	}
	
	private void cargarImagenLayout(){
		
		File f = getFileLayout();
		
		// A saved image is decoded and shown. Otherwise the image is requested in the background
		// and the bundled default drawable is shown until onPostCargaLayoutSucursal loads the real
		// one.
		if (f.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			this.imgLayout.setImageBitmap(bitmap);
		}else{
			encuestaRemoteController.preparaLayoutSucursalAsync(this);
			imgLayout.setImageResource(R.drawable.layout_encuesta);
		}
	}

}
