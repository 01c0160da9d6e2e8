/*
 * Posts idInstancia to the listarEncuestas service and parses the reply as an array of
 * ListadoEncuestasDTO. Any failure becomes a ListarEncuestasJSONException carrying the original
 * message.
 */
package com.lansator.queop.dboJSON;

import android.content.Context;

import com.lansator.queop.Constantes;
import com.lansator.queop.dboJSON.exception.ListarEncuestasJSONException;
import com.lansator.queop.dto.ListadoEncuestasDTO;
import com.lansator.queop.json.JSONClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the surveys the server assigns to the logged-in user (the call's idInstancia tells who).
 */
public class ListaEncuestasJSON {

	public static ArrayList<ListadoEncuestasDTO> getEncuestasByIdentificador(int idInstancia, Context context)
			throws ListarEncuestasJSONException {
		JsonObject json = new JsonObject();
		json.addProperty("idInstancia", idInstancia);
		try {
			String respuesta = new JSONClient().readJSON(Constantes.urlWSDLJSON, "listarEncuestas", json.toString(), context);
			ListadoEncuestasDTO[] encuestas = new Gson().fromJson(respuesta, ListadoEncuestasDTO[].class);
			// Arrays.asList is fixed-size, so it is copied into an ArrayList; an empty reply
			// parses to null and fails here, ending in the same exception.
			return new ArrayList<ListadoEncuestasDTO>(Arrays.asList(encuestas));
		} catch (Exception e) {
			throw new ListarEncuestasJSONException(e.getMessage());
		}
	}
}
