/*
 * Fetches survey lists, survey definitions and a branch layout image from the remote service on
 * background AsyncTasks. It stores them in the local database through EncuestaDBO and reports each
 * result to the PosCargaInterface given to the constructor. Each public async method starts a
 * fresh task, and the task's onPostExecute calls the matching callback on the UI thread. Every
 * task casts the application context to Session to get the user and the current survey.
 */
package com.lansator.queop.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lansator.queop.Constantes;
import com.lansator.queop.R;
import com.lansator.queop.Session;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dboJSON.EncuestaJSON;
import com.lansator.queop.dboJSON.ListaEncuestasJSON;
import com.lansator.queop.dboJSON.exception.EncuestaJSONException;
import com.lansator.queop.dboJSON.exception.ListarEncuestasJSONException;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ListadoEncuestasDTO;
import com.lansator.queop.dto.VersionEncuestaDTO;
import com.lansator.queop.helper.FileUtils;
import com.lansator.queop.interfaces.PosCargaInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EncuestaRemoteController {
	
	private ProgressDialog progressDialog;
	/**
	 * Static, so building another controller replaces the context used by every existing instance
	 * and its tasks.
	 */
	private static Context context;
	private PosCargaInterface posCargas;
	/**
	 * A busy flag kept for callers; nothing in this class changes it after the constructor.
	 */
	private boolean trabajando;

    public EncuestaRemoteController(ProgressDialog progressDialog, Context context, PosCargaInterface posCargas) {
        this.progressDialog = progressDialog;
        EncuestaRemoteController.context = context;
        this.posCargas = posCargas;
        this.trabajando=false;
    }

    public boolean isTrabajando() {
        return trabajando;
    }

    public void setTrabajando(boolean trabajando) {
        this.trabajando = trabajando;
    }

    /**
	 * Carga las encuestas disponibles para el encuestador.
	 * Si se cae la carga del servicio, carga las encuestas disponible en local
	 * @param showAlert		true: si se desea mostrar una ventana de carga. de lo contrario false
	 */
    public void cargaEncuestas(boolean showAlert, boolean online){
    	// When online is false, the task goes straight to the local list instead of asking the
    	// service.
    	new CargaEncuestas(context,posCargas,showAlert, online).execute();
    }

	/**
	 * Carga una encuesta particular, dado su hash único
	 * @param hash		Hash de la encuesta
	 */
    public void cargaEncuestaAsync(String[] hash, boolean isAuto){
    	// Only hash[0] is used, and isAuto is handed back unchanged to onPostGetEncuestaPos.
    	new CargaEncuestaAsync(context, isAuto, posCargas).execute(hash);
    }

	/**
	 * Guarda localmente los listados a descargar del servicio remoto
	 * @param listadosEncuestas		ArrayList de ListadoEncuestasDTO
	 */
	public void guardaEncuestasLocalAsync(ArrayList<ListadoEncuestasDTO> listadosEncuestas){
		// Only the first list argument is processed; that same list, with its orden values
		// rewritten, is what reaches onPostDescargaEncuestas.
		new GuardaEncuestasLocalAsync(context).execute(listadosEncuestas);
	}

	public void preparaLayoutSucursalAsync(Context context){
		// Uses the given context rather than the static one for screen metrics and file paths.
		new PreparaLayoutAsyncTask(context).execute();
	}

	/**
	 * Comprueba y descarga para actualizar la proxima encuesta actual
	 */
	public void getLastEncuesta(int idEncuesta){
		// The task returns either a freshly downloaded survey or Session's current survey,
		// depending on the version comparison.
		new GetLastEncuestaAsync().execute(idEncuesta);
	}

	/**
	 * Descarga la encuesta desde el servicio remoto
	 * @param id	Identificador de la encuesta a descargar
	 */
	public EncuestaDTO descargaEncuestaById(int id){
        // Stays null if the fetch throws; in that case the delete and save below are skipped, so
        // the local copy is kept.
        EncuestaDTO encuesta=null;
		try {
            Session session=(Session)context.getApplicationContext();

            encuesta=EncuestaJSON.getEncuestaById(id,context);

            // Deleting by id before saving makes the downloaded survey replace the stored one for
            // that id.
            EncuestaDBO.eliminarEncuestaById(id, context);
            EncuestaDBO.guardaEncuestaByEncuesta(encuesta, session.getUsuario(),context);
        } catch (EncuestaJSONException e) {
            e.printStackTrace();
        }

        return encuesta;

	}

	/**
	 * Obtiene información de version de una encuesta
	 */
	public VersionEncuestaDTO descargaVersionEncuesta(int idEncuesta){
		VersionEncuestaDTO version;
		try {
			version=EncuestaJSON.getVersionEncuestaById(idEncuesta, context);
		} catch (EncuestaJSONException e) {
			// On failure an empty VersionEncuestaDTO is returned instead of null, so
			// GetLastEncuestaAsync can call getVersion on it directly.
			version=new VersionEncuestaDTO();
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Descarga un archivo en una ruta especifica
	 * @param link			Ruta de descarga
	 * @param nombre		Destino del archivo
	 * @param context		Contexto de la aplicacion
	 */
	private String downloadImage(String link,String nombre,Context context){
        Log.i("imgLayout", link);
        HttpURLConnection http=null;
        InputStream in=null;
        FileOutputStream fo=null;
        try {
            URL url = new URL(link);
            http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("GET");
            // Constantes.timeoutConection is taken as seconds and converted to the milliseconds
            // setConnectTimeout expects.
            http.setConnectTimeout(Constantes.timeoutConection * 1000);

            File dirFiles = context.getFilesDir();
            // Writing to a .tmp file first means the target is only replaced once the whole body
            // has been written.
            File tmpFile=new File(dirFiles, nombre + ".tmp");
            File targetFile=new File(dirFiles, nombre);
            Log.i("queop almacenar en", targetFile.getAbsolutePath());

            // The connection must be opened before building the version name, because the name
            // needs the response's Last-Modified header.
            http.connect();
            Log.i("Version File", String.valueOf(http.getLastModified()));
            File versionFile = new File(dirFiles, nombre + "." + http.getLastModified());


            if (!versionFile.exists()) {
                Log.i("Descargando", link);
                in = http.getInputStream();
                fo = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    fo.write(buffer, 0, read);
                }
                Log.i("Fin descarga",link);
                // The finished temp file takes the target's place, and the versioned copy marks
                // this Last-Modified value as cached for later calls.
                targetFile.delete();
                tmpFile.renameTo(targetFile);
                FileUtils.copy(targetFile, versionFile);

            } else {
                if(targetFile.exists()){
                    targetFile.delete();
                }
                // Restoring the cached copy keeps the target matching the version the server
                // currently reports.
                FileUtils.copy(versionFile, targetFile);
                Log.i("Descargando","No descargara porque existe esta version del archivo");

            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            // Null signals failure to the caller; PreparaLayoutAsyncTask ignores the returned
            // value.
            nombre=null;
        }finally {
            // Streams are closed in finally even after an error, and close failures are swallowed.
            try {
                if (in != null)
                    in.close();
                if (fo != null)
                    fo.close();
            } catch (IOException e) {
            }

            if (http != null) {
                http.disconnect();
            }
        }

        return nombre;
			
	}
	
	/**
	 * Walks the server list in order. A survey that is already stored keeps its local copy unless
	 * its dc flag is set; otherwise it is downloaded by hash and replaces the local one.
	 */
	class GuardaEncuestasLocalAsync extends AsyncTask<ArrayList<ListadoEncuestasDTO> , String, ArrayList<ListadoEncuestasDTO>>{
		private Context context;
		public GuardaEncuestasLocalAsync(Context context){
			this.context=context;
		}
		
		@Override
		protected ArrayList<ListadoEncuestasDTO> doInBackground(ArrayList<ListadoEncuestasDTO>... params) {
			try{
				ArrayList<Integer> encuestasDescargadas=new ArrayList<Integer>();
			    EncuestaDTO encuesta;
			    Session session=(Session)context.getApplicationContext();
			    
			    for (int i = 0; i < params[0].size(); i++) {
					// orden records the survey's 0-based position in the server list.
					params[0].get(i).setOrden(i);
					encuesta = EncuestaDBO.getEncuestaById(params[0].get(i).getIdEncuesta(),context);
		        	
					// A stored survey without the dc flag is not downloaded; only its assignment
					// for this user and idAsignacion is recorded.
					if(encuesta!=null&&!encuesta.isDc()){
						Log.i("Descarga Encuesta", "No se descargó la encuesta id: "+params[0].get(i).getIdEncuesta());
						EncuestaDBO.asignaEncuesta(params[0].get(i), session.getUsuario(), context,params[0].get(i).getIdAsignacion());
						continue;
					}
					
					Log.i("Descarga Encuesta", "Descargando encuesta id: "+params[0].get(i).getIdEncuesta());
					encuesta = EncuestaJSON.getEncuesta(params[0].get(i).getHash(),context);
		        	
					//Se borran todos los asignados, para luego guardar uno solo
					if(!encuestasDescargadas.contains(encuesta.getIdEncuesta())){
						EncuestaDBO.desasignaEncuestaUsuario(session.getUsuario().getIdUsuario(),encuesta.getIdEncuesta(), context);
						encuestasDescargadas.add(encuesta.getIdEncuesta());	
					}
					EncuestaDBO.eliminarEncuestaById(encuesta.getIdEncuesta(), context);
					EncuestaDBO.guardaEncuesta(encuesta, session.getUsuario(), params[0].get(i), context);
				}
			}catch(EncuestaJSONException e){
				e.printStackTrace();
				// A failed download stops the loop. Cancelling makes AsyncTask call onCancelled
				// instead of onPostExecute, so onPostDescargaEncuestas is not called.
				cancel(true);
		    }

			return params[0];
		}
		
		@Override
		protected void onPostExecute(ArrayList<ListadoEncuestasDTO> result) {
			super.onPostExecute(result);
			posCargas.onPostDescargaEncuestas(result);
		}

	}
	
	/**
	 * Looks up a survey in the local database by hash, with no network access.
	 */
	class CargaEncuestaAsync extends AsyncTask<String, String, EncuestaDTO>{
		private Context context;
		private boolean isAuto;
		private PosCargaInterface posCarga;

		public CargaEncuestaAsync(Context context,boolean isAuto, PosCargaInterface posCarga) {
			super();
			this.context = context;
			this.isAuto = isAuto;
			this.posCarga = posCarga;
		}
		@Override
		protected void onPreExecute() {
            super.onPreExecute();
        }

		@Override
		protected EncuestaDTO doInBackground(String... hash) {
			EncuestaDTO encuesta = EncuestaDBO.getEncuestaByHash(hash[0],context);
			if(encuesta==null){
				// When no survey has that hash, cancelling prevents onPostExecute, so the callback
				// never receives null.
				cancel(true);
			}
			return encuesta;
		}
		
		@Override
		protected void onPostExecute(EncuestaDTO encuesta) {
			super.onPostExecute(encuesta);
			posCarga.onPostGetEncuestaPos(encuesta,isAuto);
	    }
		 
		@Override
		protected void onProgressUpdate(String ... message) {
            super.onProgressUpdate(message);
            Toast.makeText(context, message[0], Toast.LENGTH_SHORT).show();
        }

	}
	
	/**
	 * When online, fetches the remote list and then clears the user's stored surveys. When offline
	 * or on failure, it falls back to the local list, and asks the service again only if that list
	 * is empty.
	 */
	class CargaEncuestas extends AsyncTask<Void, String, ArrayList<ListadoEncuestasDTO>>{
		private Context context;
		private PosCargaInterface posCarga;
		private boolean showAlert;
		private boolean online;

		public CargaEncuestas(Context context, PosCargaInterface posCarga,boolean showAlert, boolean online) {
			super();
			this.context = context;
			this.posCarga = posCarga;
			this.showAlert=showAlert;
			this.online=online;
		}
		@Override
		protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the outer progressDialog field, shared with the controller.
            if(showAlert){
            	progressDialog=ProgressDialog.show(context,context.getString(R.string.cargando),
            			context.getString(R.string.cargaListadoEncuesta), false, false);
            }

        }
		@Override
		protected ArrayList<ListadoEncuestasDTO> doInBackground(Void... v) {
			ArrayList<ListadoEncuestasDTO> listadoEncuestasDTO=new ArrayList<ListadoEncuestasDTO>();
            Session session=(Session)context.getApplicationContext();
            try{
			    // Throwing here sends offline mode down the same fallback path as a network
			    // failure.
			    if(!online) throw new ListarEncuestasJSONException("");

                listadoEncuestasDTO = ListaEncuestasJSON.getEncuestasByIdentificador(session.getUsuario().getIdInstancia(),context);

                // Local surveys are cleared only after the remote list arrives, so a failed fetch
                // leaves them available offline.
                EncuestaDBO.borrarEncuestasByIdUsuario(session.getUsuario().getIdUsuario(),context);
            } catch (ListarEncuestasJSONException e) {
                System.out.println("Se cayó la conexion");
                listadoEncuestasDTO = EncuestaDBO.getListadoEncuestaByUsuario(session.getUsuario(), context);
                // Retries the service only when nothing is stored locally; if the retry also
                // fails, the empty local list is returned.
                if(listadoEncuestasDTO.size()==0){
                    try
                    {
                        listadoEncuestasDTO = ListaEncuestasJSON.getEncuestasByIdentificador(session.getUsuario().getIdInstancia(),context);

                        EncuestaDBO.borrarEncuestasByIdUsuario(session.getUsuario().getIdUsuario(),context);
                    } catch (ListarEncuestasJSONException ep) {
                        // The error message is shown as a toast on the UI thread via
                        // onProgressUpdate.
                        publishProgress(ep.getMessage());
                    }
                }
			}
			
			return listadoEncuestasDTO;
		}
		@Override
		protected void onPostExecute(ArrayList<ListadoEncuestasDTO> result) {
			// showAlert is checked first, so the dialog is only touched when this task showed it.
			if(showAlert
					&& progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			posCarga.onCargaListadoEncuestasPost(result);
		}
		
		@Override
		protected void onProgressUpdate(String ... message) {
            super.onProgressUpdate(message);
            Toast.makeText(context, message[0], Toast.LENGTH_SHORT).show();
        }
		
		@Override
		protected void onCancelled() {
			// Dismisses the dialog this task showed, if it is still visible, when the task is
			// cancelled.
			super.onCancelled();
			if(showAlert
                    && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
		}
	}


    /**
     * Uses the outer static context and the controller's posCargas.
     */
    class GetLastEncuestaAsync extends AsyncTask<Integer,Void,EncuestaDTO>{

        @Override
        protected EncuestaDTO doInBackground(Integer... params) {
            EncuestaDTO encuesta=null;
            Session session=(Session)context.getApplicationContext();
            // For example, a remote version of 3 against a current version of 2 triggers a
            // download, while equal or lower versions keep the current survey. A failed version
            // lookup compares the empty DTO's version instead.
            if(descargaVersionEncuesta(params[0]).getVersion()>session.getEncuestaActual().getVersion()){
                encuesta=descargaEncuestaById(params[0]);
                // A failed download falls back to the session's current survey.
                if(encuesta==null) encuesta=session.getEncuestaActual();

            }else{
                encuesta=session.getEncuestaActual();
            }
            return encuesta;
        }

        @Override
        protected void onPostExecute(EncuestaDTO encuestaDTO) {
            super.onPostExecute(encuestaDTO);
            // The chosen survey is handed to the controller's posCargas on the UI thread.
            posCargas.onPostGetLastEncuesta(encuestaDTO);
        }
    }


	public class PreparaLayoutAsyncTask extends AsyncTask<Void, Void, String> {
        private EncuestaDTO encuesta;
        private Context context;

        public PreparaLayoutAsyncTask(Context context) {
            this.context = context;
            // The current survey is read from Session when the task is built, not when it runs.
            encuesta = ((Session)this.context.getApplicationContext()).getEncuestaActual();
        }

        @Override
        protected String doInBackground(Void... params) {
        	Session session=(Session)context.getApplicationContext();
            // The layout image is only fetched when the user's tipoListado is not 0.
            if(session.getUsuario().getTipoListado()!=0){
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

                // Diagonal de la pantalla en pulgadas, redondeada
                double x = Math.pow(dm.widthPixels / (float) dm.densityDpi, 2);
                double y = Math.pow(dm.heightPixels / (float) dm.densityDpi, 2);
                // For example, 1280×800 pixels at 160 dpi gives 8² + 5² = 89; its square root is
                // about 9.43, which rounds to 9.
                double screenInches = Math.round(Math.sqrt(x+y));

                // The branch id and the rounded inches form the file name, e.g. branch 12 on a
                // 9-inch screen gives 12_9.png. It is fetched from Constantes.dirImgLayout and
                // saved under layout/ in the files directory.
                String imgUrl=Constantes.dirImgLayout+session.getUsuario().getIdSucursal()+"_"+(int)screenInches+".png";
                String destFile="layout/"+session.getUsuario().getIdSucursal()+"_"+(int)screenInches+".png";
                File directory=new File(context.getFilesDir(),"layout/");
                // The layout directory must exist before downloadImage writes its temp and target
                // files there.
                directory.mkdirs();

                // Cancellation is checked only once, before the download starts; a download
                // already in progress is not interrupted.
                if (isCancelled()) {
                    cancel(true);
                    return null;
                }
                downloadImage(imgUrl,destFile,context);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            Log.w("onCancelled", "Se cancelo la descarga del pregunta_5_caras_version2_layout");
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(String result) {
            // Fires after any outcome, including tipoListado 0 or a failed download, since the
            // result is always null.
            posCargas.onPostCargaLayoutSucursal();
        }
    }
}
