/*
 * Each public method puts a single key into a JSON object and passes it to pide with a service
 * name and a result class. pide posts the JSON text through JSONClient to Constantes.urlWSDLJSON
 * and parses the reply with Gson. Any failure, or a null parse, becomes an EncuestaJSONException.
 */
package com.lansator.queop.dboJSON;

import android.content.Context;

import com.lansator.queop.Constantes;
import com.lansator.queop.dboJSON.exception.EncuestaJSONException;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.VersionEncuestaDTO;
import com.lansator.queop.json.JSONClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Downloads a whole survey, by the hash of its assignment or by its id, and its current version.
 */
public class EncuestaJSON {

	/**
	 * The survey comes with the idAsignacion of the assignment that the hash names.
	 */
	public static EncuestaDTO getEncuesta(String hash, Context context) throws EncuestaJSONException {
		// The hash names an assignment; getEncuesta on the server resolves it.
		JsonObject json = new JsonObject();
		json.addProperty("hash", hash);
		return pide("getEncuesta", json, EncuestaDTO.class, context);
	}

	public static EncuestaDTO getEncuestaById(int idEncuesta, Context context) throws EncuestaJSONException {
		JsonObject json = new JsonObject();
		json.addProperty("idEncuesta", idEncuesta);
		return pide("getEncuestaById", json, EncuestaDTO.class, context);
	}

	public static VersionEncuestaDTO getVersionEncuestaById(int idEncuesta, Context context) throws EncuestaJSONException {
		JsonObject json = new JsonObject();
		json.addProperty("idEncuesta", idEncuesta);
		return pide("getVersionEncuesta", json, VersionEncuestaDTO.class, context);
	}

	private static <T> T pide(String servicio, JsonObject json, Class<T> clase, Context context)
			throws EncuestaJSONException {
		T resultado;
		try {
			// Any exception here, network or parsing, becomes an EncuestaJSONException with only
			// the original message.
			String respuesta = new JSONClient().readJSON(Constantes.urlWSDLJSON, servicio, json.toString(), context);
			resultado = new Gson().fromJson(respuesta, clase);
		} catch (Exception e) {
			throw new EncuestaJSONException(e.getMessage());
		}
		// Gson gives null for an empty reply, so a caller never gets null back.
		if (resultado == null) {
			throw new EncuestaJSONException("Respuesta vacia del servidor");
		}
		return resultado;
	}
}
