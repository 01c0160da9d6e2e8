/*
 * Runs a survey refresh chain one at a time using static state. run creates the singleton and its
 * EncuestaRemoteController on first use, then, unless a chain is still marked as working, sets the
 * flag and asks the controller to load surveys. PostEjecucionEncuesta receives each step's
 * completion and starts the next: the listing goes to guardaEncuestasLocalAsync, then the branch
 * layout is prepared, then the current survey's latest version is requested and replaces the
 * stored copy. The working flag is cleared only when the layout step completes, and until then
 * further calls to run do nothing.
 */
package com.lansator.queop.services;

import android.content.Context;

import com.lansator.queop.Session;
import com.lansator.queop.controller.EncuestaRemoteController;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ListadoEncuestasDTO;
import com.lansator.queop.interfaces.PosCargaInterface;

import java.io.File;
import java.util.ArrayList;

public class EncuestaService {
	private static EncuestaService instancia;
	private static EncuestaRemoteController encuestaRemoteController;
	/**
	 * Set only by the first getInstancia call; contexts passed to later run calls are not stored.
	 */
	private static Context context;
	private static boolean working = false;
	
	private static void setWorking(boolean working) {
		EncuestaService.working = working;
	}

	private static boolean isWorking() {
		return working;
	}
	
	private static Context getContext() {
		return context;
	}
	
	private static void setContext(Context context) {
		EncuestaService.context = context;
	}
	
	private static EncuestaService getInstancia(Context c) {
		if(instancia==null)
		{
			instancia = new EncuestaService();
			setContext(c);
			// The controller reports each finished step to PostEjecucionEncuesta, which drives the
			// chain.
			encuestaRemoteController = new EncuestaRemoteController(null, c, new PostEjecucionEncuesta(c));
		}
		return instancia;
	}
	
	static class PostEjecucionEncuesta implements PosCargaInterface {
		private Context context;
		public PostEjecucionEncuesta(Context context) {
			this.context = context;
		}
		@Override
		public void onCargaListadoEncuestasPost(ArrayList<ListadoEncuestasDTO> listadoEncuestasDTO) {
			encuestaRemoteController.guardaEncuestasLocalAsync(listadoEncuestasDTO);
		}
		
		@Override
		public void onPostDescargaEncuestas(ArrayList<ListadoEncuestasDTO> listadoEncuestasDTO) {
			encuestaRemoteController.preparaLayoutSucursalAsync(context);
		}
		
		@Override
		public void onPostCargaLayoutSucursal() {
			// With no current survey yet there is nothing to refresh, and the service still unlocks.
			Session session = (Session)context.getApplicationContext();
			if (session.getEncuestaActual() != null) {
				encuestaRemoteController.getLastEncuesta(session.getEncuestaActual().getIdEncuesta());
			}
			EncuestaService.unlock();
		}

		@Override
		public void onPostGetLastEncuesta(EncuestaDTO encuesta) {
			// Deleting by id before saving replaces the stored copy; the save uses the session's
			// current user.
			EncuestaDBO.eliminarEncuestaById(encuesta.getIdEncuesta(), context);
			EncuestaDBO.guardaEncuestaByEncuesta(encuesta, ((Session) context.getApplicationContext()).getUsuario(), context);
		}

		@Override
		public void onPostGetEncuestaPos(EncuestaDTO encuesta, boolean enviar) {
			
		}
	}

	/**
	 * Reads only the local database; nothing is fetched from the server here.
	 */
	public static EncuestaDTO getLastEncuestaById(int idEncuesta, Context context) {
		return EncuestaDBO.getEncuestaById(idEncuesta, context);
	}

	public File getLastPlantillaEncuesta() {
		return null;
	}

	public File getLastPlantillaSucursal() {
		return null;
	}
	
	public static void run(Context context) {
		EncuestaService.getInstancia(context);
		// working is cleared only in onPostCargaLayoutSucursal, so calls made before that step
		// completes start nothing.
		if(!isWorking()) {
			lock();
			encuestaRemoteController.cargaEncuestas(false, true);
		}
	}
	
	private static void unlock(){
		setWorking(false);
	}

	private static void lock() {
		setWorking(true);
	}
}
