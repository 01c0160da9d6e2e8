package com.lansator.queop.dboJSON;

import android.content.Context;

import com.lansator.queop.Constantes;
import com.lansator.queop.dboJSON.exception.LoginJSONException;
import com.lansator.queop.dto.LoginDTO;
import com.lansator.queop.dto.UsuarioDTO;
import com.lansator.queop.json.JSONClient;
import com.lansator.queop.json.exception.JSONNoInternetException;
import com.lansator.queop.json.exception.JSONNoRouteToHostException;
import com.lansator.queop.json.exception.JSONTimeoutException;
import com.google.gson.Gson;

/**
 * Logs in on the server, which answers the user's data, or refuses.
 */
public class LoginJSON {

	/**
	 * The returned user has no idUsuario yet: that is the local id UsuarioDBO.guardarUsuario gives.
	 */
	public static UsuarioDTO login(LoginDTO login, Context context) throws LoginJSONException {
		Gson gson = new Gson();
		try {
			// The body is the LoginDTO as JSON.
			String respuesta = new JSONClient().readJSON(Constantes.urlWSDLJSON, "login", gson.toJson(login), context);
			return gson.fromJson(respuesta, UsuarioDTO.class);
		} catch (JSONNoInternetException | JSONNoRouteToHostException | JSONTimeoutException e) {
			throw new LoginJSONException(e.getMessage(), true);
		} catch (Exception e) {
			throw new LoginJSONException(e.getMessage(), false);
		}
	}
}
