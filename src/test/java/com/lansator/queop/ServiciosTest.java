/*
 * Tests EncuestaRemoteController and the upload path against the local server: downloading the
 * survey list and storing the surveys, falling back to stored surveys with no network, uploading
 * pending responses through NetworkStateReceiver one by one, leaving a rejected response pending,
 * and the number of attempts against a server that never answers. Controller results come back
 * through PosCargaInterface callbacks that store lists in fields, and the tests wait on those
 * fields.
 */
package com.lansator.queop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lansator.queop.activities.Login;
import com.lansator.queop.controller.EncuestaRemoteController;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dboJSON.SubeRespuestaJSON;
import com.lansator.queop.dboJSON.exception.SubeRespuestaJSONException;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ListadoEncuestasDTO;
import com.lansator.queop.dto.RespuestaDTO;
import com.lansator.queop.dto.RespuestaPreguntaEncuestaDTO;
import com.lansator.queop.interfaces.PosCargaInterface;
import com.lansator.queop.receivers.NetworkStateReceiver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiciosTest extends PruebaApp {

	/**
	 * Set by the callbacks; each stays null until its call finishes, which is what espera polls.
	 */
	private ArrayList<ListadoEncuestasDTO> listado;
	private ArrayList<ListadoEncuestasDTO> descargadas;

	/**
	 * Only the list and download callbacks record anything; the other callbacks do nothing.
	 */
	private EncuestaRemoteController controlador() {
		return new EncuestaRemoteController(null, session, new PosCargaInterface() {
			public void onCargaListadoEncuestasPost(ArrayList<ListadoEncuestasDTO> l) {
				listado = l;
			}
			public void onPostCargaLayoutSucursal() {
			}
			public void onPostDescargaEncuestas(ArrayList<ListadoEncuestasDTO> l) {
				descargadas = l;
			}
			public void onPostGetLastEncuesta(EncuestaDTO encuesta) {
			}
			public void onPostGetEncuestaPos(EncuestaDTO encuesta, boolean enviar) {
			}
		});
	}

	@Test
	public void listaDescargaYGuardaLasEncuestasYSinServidorUsaLasLocales() throws Exception {
		ingresa("lista");
		EncuestaRemoteController controlador = controlador();
		controlador.cargaEncuestas(false, true);
		espera(() -> listado != null);
		// The downloaded list has three surveys, the first named "Atención en caja".
		assertEquals(3, listado.size());
		assertEquals("Atención en caja", listado.get(0).getNombre());

		// Storing the listed surveys; once they are stored, lista-1 has assignment 101, three
		// questions, two open questions and three multiple-choice options.
		controlador.guardaEncuestasLocalAsync(listado);
		espera(() -> descargadas != null);
		EncuestaDTO encuesta = EncuestaDBO.getEncuestaByHash("lista-1", session);
		assertEquals(101, encuesta.getIdAsignacion());
		assertEquals(3, encuesta.getPreguntasEncuesta().length);
		assertEquals(2, encuesta.getPreguntasAbiertas().length);
		assertEquals(3, encuesta.getPreguntaMultiple().getOpciones().length);
		assertEquals(6, EncuestaDBO.getEncuestaByHash("lista-3", session).getItemsDobleClick().length);

		ConnectivityManager cm = (ConnectivityManager) session.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, listado is reset so the wait below sees a fresh result, which holds the
		// three stored surveys in the same order.
		shadowOf(cm).setActiveNetworkInfo(null);
		listado = null;
		controlador.cargaEncuestas(false, true);
		espera(() -> listado != null);
		assertEquals(3, listado.size());
		assertEquals("lista-2", listado.get(1).getHash());
	}

	/**
	 * Stores one pending response for survey 1 and instance 10, with one face answer to question
	 * 11.
	 */
	private RespuestaDTO guardaRespuesta(int idAsignacion) {
		RespuestaDTO respuesta = new RespuestaDTO();
		respuesta.setIdAsignacion(idAsignacion);
		respuesta.setIdEncuesta(1);
		respuesta.setIdInstancia(10);
		RespuestaPreguntaEncuestaDTO cara = new RespuestaPreguntaEncuestaDTO();
		cara.setIdPregunta(11);
		cara.setRespuesta(Constantes.opcionAlegre);
		respuesta.getrPreguntasEncuestas().add(cara);
		EncuestaDBO.guardaRespuesta(respuesta, session);
		return respuesta;
	}

	@Test
	public void subeLasRespuestasPendientesUnaAUnaYMarcaElIdDelServidor() throws Exception {
		ingresa("lista");
		// Two identical responses are stored, and each must reach the server as a separate upload.
		guardaRespuesta(101);
		guardaRespuesta(101);
		// Only uploads after this count are checked, since the server's list may hold earlier
		// responses.
		final int antes = servidor.getRespuestas().size();
		// Calling onReceive directly with the connectivity action starts the upload without a real
		// broadcast.
		new NetworkStateReceiver().onReceive(session, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		espera(() -> EncuestaDBO.getRespuestaNoUploaded(session) == null);
		assertEquals(antes + 2, servidor.getRespuestas().size());
		// The server's id for the second upload is recorded on the local response.
		int idServidor = servidor.getRespuestas().get(antes + 1).get("idRespuesta").getAsInt();
		assertNotNull(EncuestaDBO.getRespuestaByidServidor(session, idServidor));
		assertEquals(0, EncuestaDBO.countEncuestasPorSubir(session));
	}

	@Test
	public void lasRespuestasDeUnInicioSinRedSeSubenAlVolverLaRed() throws Exception {
		ingresa("lista");
		// a new start of the app with no network: no server session, the saved login logs in offline
		session.setCookies(null);
		session.setUsuario(null);
		ConnectivityManager cm = (ConnectivityManager) session.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The Login screen enters by itself from the saved login, offline, giving the stored
		// instance 10.
		siguientePantalla(Robolectric.buildActivity(Login.class).setup().get());
		assertEquals(10, session.getUsuario().getIdInstancia());
		guardaRespuesta(101);
		guardaRespuesta(101);
		final int antes = servidor.getRespuestas().size();

		// Restoring the network and broadcasting through the app lets the app's own receiver start
		// the upload.
		shadowOf(cm).setActiveNetworkInfo(red);
		session.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		espera(() -> EncuestaDBO.getRespuestaNoUploaded(session) == null);
		assertEquals(antes + 2, servidor.getRespuestas().size());
		// Each of the two uploads has its server id recorded locally.
		for (int i = antes; i < antes + 2; i++) {
			assertNotNull(EncuestaDBO.getRespuestaByidServidor(session, servidor.getRespuestas().get(i).get("idRespuesta").getAsInt()));
		}
	}

	@Test
	public void unaSubidaRechazadaQuedaPendiente() throws Exception {
		ingresa("lista");
		guardaRespuesta(999);
		final int antes = servidor.getRespuestas().size();
		// Assignment 999 is not accepted by the server, so nothing changes that could be waited
		// on; the test waits a fixed two seconds instead.
		new NetworkStateReceiver().subirRespuesta(session);
		final long fin = System.currentTimeMillis() + 2000;
		espera(() -> System.currentTimeMillis() > fin);
		assertEquals(antes, servidor.getRespuestas().size());
		// The response stays pending and no local response is marked with -1.
		assertEquals(999, EncuestaDBO.getRespuestaNoUploaded(session).getIdAsignacion());
		assertNull(EncuestaDBO.getRespuestaByidServidor(session, -1));
	}

	@Test
	public void unaSubidaSinRespuestaSeReintentaHastaElMaximoDeIntentos() throws Exception {
		ingresa("lista");
		// The socket accepts connections but never reads or answers them, with a backlog of 10.
		final ServerSocket mudo = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		final List<Socket> conexiones = Collections.synchronizedList(new ArrayList<Socket>());
		// Accepts and keeps every connection until the socket is closed in finally, which ends the
		// loop through the IOException.
		new Thread(() -> {
			try {
				while (true) {
					conexiones.add(mudo.accept());
				}
			} catch (IOException e) {
				// cerrado al final de la prueba
			}
		}).start();
		String url = Constantes.urlWSDLJSON;
		int timeout = Constantes.timeoutConection;
		Constantes.urlWSDLJSON = "http://127.0.0.1:" + mudo.getLocalPort() + "/services/wsdl.php";
		// The upload is pointed at the silent socket with timeoutConection set to 1; both statics
		// are restored in finally.
		Constantes.timeoutConection = 1;
		try {
			// The upload must throw, and the accepted connections equal
			// maxIntentosTimeoutSubirDatos, one connection per attempt.
			SubeRespuestaJSON.subeRespuesta(new RespuestaDTO(), session, 0);
			fail("La subida no respondida no fallo");
		} catch (SubeRespuestaJSONException e) {
			assertEquals(Constantes.maxIntentosTimeoutSubirDatos, conexiones.size());
		} finally {
			Constantes.urlWSDLJSON = url;
			Constantes.timeoutConection = timeout;
			mudo.close();
		}
	}
}
