/*
 * Stand-in for the survey server, which can't be had here. It serves the app's calls over HTTP
 * on 127.0.0.1 from the data file stubs/datos/servidor.json: login, the surveys assigned to an
 * instance, a survey by hash or id and its version, and answer uploads, which it checks and keeps
 * in memory. No call needs the login's session: each finds its user and assignment from what it
 * carries (idInstancia, hash, idAsignacion), as after an offline start of the app. What the app
 * reads straight from urlHome (versionApp.json, the package it names, services/img_layout/
 * images) comes as files from stubs/www. Each call and each stored answer is printed.
 */
package com.lansator.queop.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class ServidorEncuestas implements HttpHandler {

	private static final String SERVICIOS = "/services/wsdl.php/";
	private static ServidorEncuestas instancia;

	private final Gson gson = new Gson();
	private final File www;
	private final JsonArray usuarios;
	private final Map<Integer, JsonObject> encuestas = new HashMap<Integer, JsonObject>();
	private final List<JsonObject> respuestas = new ArrayList<JsonObject>();

	public ServidorEncuestas(File stubs) throws IOException {
		www = new File(stubs, "www");
		JsonObject datos = gson.fromJson(new FileReader(new File(stubs, "datos/servidor.json")), JsonObject.class);
		usuarios = datos.getAsJsonArray("usuarios");
		for (JsonElement encuesta : datos.getAsJsonArray("encuestas")) {
			encuestas.put(encuesta.getAsJsonObject().get("idEncuesta").getAsInt(), encuesta.getAsJsonObject());
		}
	}

	/**
	 * The one server of this run, on the port of the system property queop.urlHome, with the data
	 * under the folder the property queop.stubs names (stubs by default).
	 */
	public static synchronized ServidorEncuestas inicia() throws IOException {
		if (instancia == null) {
			instancia = new ServidorEncuestas(new File(System.getProperty("queop.stubs", "stubs")));
			instancia.escucha(URI.create(System.getProperty("queop.urlHome")).getPort());
		}
		return instancia;
	}

	public void escucha(int puerto) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		System.out.println("[servidor] escuchando en 127.0.0.1:" + puerto);
	}

	/**
	 * The answers stored since the server started, as the app sent them plus their idRespuesta.
	 */
	public synchronized List<JsonObject> getRespuestas() {
		return new ArrayList<JsonObject>(respuestas);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		try {
			if (ruta.startsWith(SERVICIOS)) {
				JsonObject pedido = gson.fromJson(new InputStreamReader(ex.getRequestBody(), "UTF-8"), JsonObject.class);
				servicio(ex, ruta.substring(SERVICIOS.length()), pedido == null ? new JsonObject() : pedido);
			} else {
				archivo(ex, ruta);
			}
		} catch (RuntimeException e) {
			responde(ex, 400, "Pedido invalido: " + e.getMessage(), ruta);
		}
	}

	private synchronized void servicio(HttpExchange ex, String servicio, JsonObject pedido) throws IOException {
		if (servicio.equals("login")) {
			for (JsonElement e : usuarios) {
				JsonObject usuario = e.getAsJsonObject();
				if (usuario.get("user").getAsString().equals(texto(pedido, "user"))
						&& usuario.get("pass").getAsString().equals(texto(pedido, "pass"))) {
					JsonObject datos = new JsonObject();
					for (String campo : new String[] { "idInstancia", "sucursal", "tipoListado", "idSucursal" }) {
						datos.add(campo, usuario.get(campo));
					}
					responde(ex, 200, datos.toString(), "login " + texto(pedido, "user"));
					return;
				}
			}
			responde(ex, 401, "Usuario o contraseña incorrectos", "login " + texto(pedido, "user"));
			return;
		}
		String llamada = servicio + " " + pedido;
		if (servicio.equals("listarEncuestas")) {
			JsonObject usuario = usuario(pedido.get("idInstancia"));
			if (usuario == null) {
				responde(ex, 403, "Instancia desconocida", llamada);
				return;
			}
			JsonArray listado = new JsonArray();
			for (JsonElement e : usuario.getAsJsonArray("asignaciones")) {
				JsonObject item = e.getAsJsonObject().deepCopy();
				item.add("nombre", encuestas.get(item.get("idEncuesta").getAsInt()).get("nombre"));
				listado.add(item);
			}
			responde(ex, 200, listado.toString(), llamada);
		} else if (servicio.equals("getEncuesta")) {
			JsonObject asignacion = null;
			for (JsonElement e : usuarios) {
				if (asignacion == null) {
					asignacion = asignacion(e.getAsJsonObject(), "hash", pedido.get("hash"));
				}
			}
			if (asignacion == null) {
				responde(ex, 404, "No existe la asignacion", llamada);
				return;
			}
			JsonObject encuesta = encuestas.get(asignacion.get("idEncuesta").getAsInt()).deepCopy();
			encuesta.add("idAsignacion", asignacion.get("idAsignacion"));
			responde(ex, 200, encuesta.toString(), llamada);
		} else if (servicio.equals("getEncuestaById") || servicio.equals("getVersionEncuesta")) {
			JsonObject encuesta = encuestas.get(pedido.get("idEncuesta").getAsInt());
			if (encuesta == null) {
				responde(ex, 404, "No existe la encuesta", llamada);
				return;
			}
			JsonObject version = new JsonObject();
			version.add("version", encuesta.get("version"));
			responde(ex, 200, (servicio.equals("getEncuestaById") ? encuesta : version).toString(), llamada);
		} else if (servicio.equals("subeRespuesta")) {
			subeRespuesta(ex, usuario(pedido.get("idInstancia")), pedido, llamada);
		} else {
			responde(ex, 404, "Servicio desconocido", llamada);
		}
	}

	/**
	 * An answer must come from a known instance, name a survey assigned to that instance's user
	 * under its idAsignacion, and answer only that survey's questions.
	 */
	private void subeRespuesta(HttpExchange ex, JsonObject usuario, JsonObject respuesta, String llamada) throws IOException {
		JsonObject asignacion = usuario == null ? null : asignacion(usuario, "idAsignacion", respuesta.get("idAsignacion"));
		String error = null;
		if (usuario == null) {
			error = "Instancia desconocida";
		} else if (asignacion == null || asignacion.get("idEncuesta").getAsInt() != respuesta.get("idEncuesta").getAsInt()) {
			error = "La asignacion no corresponde a la encuesta";
		} else {
			JsonObject encuesta = encuestas.get(respuesta.get("idEncuesta").getAsInt());
			if (!contieneIds(encuesta.getAsJsonArray("preguntasEncuesta"), "idPregunta", respuesta.getAsJsonArray("rPreguntasEncuestas"), "idPregunta")
					|| !contieneIds(encuesta.getAsJsonArray("preguntasAbiertas"), "idPregunta", respuesta.getAsJsonArray("rPreguntasAbiertas"), "idPregunta")) {
				error = "Pregunta ajena a la encuesta";
			}
		}
		if (error != null) {
			responde(ex, 400, error, llamada);
			return;
		}
		JsonObject guardada = respuesta.deepCopy();
		guardada.addProperty("idRespuesta", 1000 + respuestas.size() + 1);
		respuestas.add(guardada);
		System.out.println("[servidor] respuesta guardada: " + guardada);
		JsonObject id = new JsonObject();
		id.add("idRespuesta", guardada.get("idRespuesta"));
		responde(ex, 200, id.toString(), llamada);
	}

	private static boolean contieneIds(JsonArray definidas, String campo, JsonArray usadas, String campoUsado) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement e : definidas) {
			ids.add(e.getAsJsonObject().get(campo).getAsInt());
		}
		for (JsonElement e : usadas == null ? new JsonArray() : usadas) {
			if (!ids.contains(e.getAsJsonObject().get(campoUsado).getAsInt())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The user of that instance, or null when no user has it.
	 */
	private JsonObject usuario(JsonElement idInstancia) {
		for (JsonElement e : usuarios) {
			if (e.getAsJsonObject().get("idInstancia").equals(idInstancia)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject asignacion(JsonObject usuario, String campo, JsonElement valor) {
		for (JsonElement e : usuario.getAsJsonArray("asignaciones")) {
			if (e.getAsJsonObject().get(campo).equals(valor)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String texto(JsonObject pedido, String campo) {
		return pedido.has(campo) ? pedido.get(campo).getAsString() : "";
	}

	private void archivo(HttpExchange ex, String ruta) throws IOException {
		File file = new File(www, ruta).getCanonicalFile();
		if (!file.getPath().startsWith(www.getCanonicalPath()) || !file.isFile()) {
			responde(ex, 404, "No existe " + ruta, "GET " + ruta);
			return;
		}
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().add("Last-Modified", http.format(new Date(file.lastModified())));
		byte[] cuerpo = Files.readAllBytes(file.toPath());
		System.out.println("[servidor] GET " + ruta + " -> 200 (" + cuerpo.length + " bytes)");
		ex.sendResponseHeaders(200, cuerpo.length);
		OutputStream out = ex.getResponseBody();
		out.write(cuerpo);
		out.close();
	}

	private static void responde(HttpExchange ex, int estado, String cuerpo, String llamada) throws IOException {
		System.out.println("[servidor] " + llamada + " -> " + estado);
		byte[] bytes = cuerpo.getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(estado, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
