/*
 * Callbacks fired when asynchronous loading steps finish, each receiving that step's result;
 * EncuestaService's implementation chains them so each completion starts the next step.
 */
package com.lansator.queop.interfaces;

import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ListadoEncuestasDTO;

import java.util.ArrayList;

public interface PosCargaInterface {
	public void onCargaListadoEncuestasPost(ArrayList<ListadoEncuestasDTO> listadoEncuestasDTO);
	public void onPostCargaLayoutSucursal();
	public void onPostDescargaEncuestas(ArrayList<ListadoEncuestasDTO> listadoEncuestasDTO);
	public void onPostGetLastEncuesta(EncuestaDTO encuesta);
	public void onPostGetEncuestaPos(EncuestaDTO encuesta, boolean enviar);
}
