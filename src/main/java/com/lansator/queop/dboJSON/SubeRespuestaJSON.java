package com.lansator.queop.dboJSON;

import android.content.Context;

import com.lansator.queop.Constantes;
import com.lansator.queop.dboJSON.exception.SubeRespuestaJSONException;
import com.lansator.queop.dto.RespuestaDTO;
import com.lansator.queop.json.JSONClient;
import com.lansator.queop.json.exception.JSONTimeoutException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Uploads one stored answer and returns the id the server gives it.
 */
public class SubeRespuestaJSON {

	/**
	 * intento counts the tries made so far: an upload that timed out is tried again until
	 * Constantes.maxIntentosTimeoutSubirDatos tries have been made.
	 */
	public static int subeRespuesta(RespuestaDTO respuesta, Context context, int intento)
			throws SubeRespuestaJSONException {
		Gson gson = new Gson();
		try {
			String texto = new JSONClient().readJSON(Constantes.urlWSDLJSON, "subeRespuesta", gson.toJson(respuesta), context);
			// The reply must be a JSON object with an integer idRespuesta.
			return gson.fromJson(texto, JsonObject.class).get("idRespuesta").getAsInt();
		} catch (JSONTimeoutException e) {
			// With maxIntentosTimeoutSubirDatos 3 and a first call at intento 0, tries run at 0, 1
			// and 2. Errors other than timeouts are never retried.
			if (intento + 1 < Constantes.maxIntentosTimeoutSubirDatos) {
				return subeRespuesta(respuesta, context, intento + 1);
			}
			throw new SubeRespuestaJSONException(e.getMessage());
		} catch (Exception e) {
			throw new SubeRespuestaJSONException(e.getMessage());
		}
	}
}
