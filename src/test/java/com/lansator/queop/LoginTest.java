/*
 * Drives the Login screen through PruebaApp's helpers against the local survey server and checks
 * where each login leads and what it leaves behind: the started activity and its isAuto extra, the
 * session user, the saved login file and the stored user names. The listing type of the user picks
 * ListaEncuesta or SeleccionarEncuesta. A saved login enters without typing, empty fields and a
 * wrong key are refused, and with no network, or with a broken server answer, only users stored by
 * an earlier online login can enter.
 */
package com.lansator.queop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lansator.queop.activities.ListaEncuesta;
import com.lansator.queop.activities.Login;
import com.lansator.queop.activities.SeleccionarEncuesta;
import com.lansator.queop.controller.LoginController;
import com.lansator.queop.dbo.UsuarioDBO;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PruebaApp {

	@Test
	public void ingresaSegunTipoDeListadoYGuardaElLogin() throws Exception {
		// The default of true passed to getBooleanExtra makes this assertion fail if the isAuto
		// extra is missing, not only if it is true.
		Intent lista = ingresa("lista");
		assertEquals(ListaEncuesta.class.getName(), lista.getComponent().getClassName());
		assertFalse(lista.getBooleanExtra("isAuto", true));
		assertEquals("Sucursal Centro", session.getUsuario().getSucursal());
		assertTrue(session.getUsuario().getIdUsuario() > 0);
		// The saved login file is what lets a later Login screen enter by itself, as
		// elLoginGuardadoIngresaSolo shows.
		assertTrue(new File(session.getFilesDir(), Constantes.fileLoginTemp).exists());

		// Without deleting the saved login, the next Login screen would enter as "lista" by itself
		// instead of using the typed user.
		LoginController.deleteLogin(session);
		Intent botones = ingresa("botones2");
		assertEquals(SeleccionarEncuesta.class.getName(), botones.getComponent().getClassName());
		assertEquals(2, session.getUsuario().getTipoListado());
		// Both users stay stored in the order they logged in; the offline test relies on such a
		// stored user to enter without the server.
		assertEquals(Arrays.asList("lista", "botones2"), Arrays.asList(UsuarioDBO.getListadoNombreUser(session)));
	}

	@Test
	public void elLoginGuardadoIngresaSolo() throws Exception {
		ingresa("botones1");
		// Nothing is typed here: the login saved by ingresa alone opens SeleccionarEncuesta, and
		// isAuto is true for this automatic entry.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		Intent intent = siguientePantalla(login);
		assertEquals(SeleccionarEncuesta.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isAuto", false));
	}

	@Test
	public void rechazaCamposVaciosYClaveErrada() throws Exception {
		// The empty-fields toast is checked right after the click with no espera, so this refusal
		// happens on the main thread without a server call.
		Login vacio = escribeLogin("lista", "");
		assertEquals(session.getString(R.string.camposVacios), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(vacio).getNextStartedActivity());

		// A wrong key needs the server's answer, so the test waits for the toast text, and no user
		// is set in the session.
		final Login errado = escribeLogin("lista", "9999");
		espera(() -> ShadowToast.getTextOfLatestToast().contains("incorrectos"));
		assertNull(shadowOf(errado).getNextStartedActivity());
		assertNull(session.getUsuario());
	}

	@Test
	public void sinServidorIngresaSoloUnUsuarioGuardado() throws Exception {
		ingresa("lista");
		LoginController.deleteLogin(session);
		ConnectivityManager cm = (ConnectivityManager) session.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		// The active network is removed, which is how the app sees no connection; red is kept to
		// restore it later.
		shadowOf(cm).setActiveNetworkInfo(null);

		// "botones1" never logged in on this device, so offline it is refused as an unregistered
		// user.
		final Login otro = escribeLogin("botones1", "1234");
		espera(() -> session.getString(R.string.usuarioNoRegistrado).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(otro).getNextStartedActivity());

		// Clearing the session user makes the next assertions depend only on what the offline
		// login sets, here idInstancia 10 from the stored "lista" user.
		session.setUsuario(null);
		Intent intent = siguientePantalla(escribeLogin("lista", "1234"));
		assertEquals(ListaEncuesta.class.getName(), intent.getComponent().getClassName());
		assertEquals(10, session.getUsuario().getIdInstancia());

		// an answer cut off after its 200 status is no answer either
		LoginController.deleteLogin(session);
		session.setUsuario(null);
		shadowOf(cm).setActiveNetworkInfo(red);
		// Port 0 binds any free port, read back below to build the URL.
		HttpServer cortado = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cortado.createContext("/", ex -> {
			while (ex.getRequestBody().read() != -1) {
			}
			// The headers promise a 64-byte body but the exchange closes with none sent, so the
			// client gets a 200 status and a truncated answer.
			ex.sendResponseHeaders(200, 64);
			ex.close();
		});
		cortado.start();
		String url = Constantes.urlWSDLJSON;
		// The static URL is swapped for this server and restored in finally, so later tests reach
		// the normal server again.
		Constantes.urlWSDLJSON = "http://127.0.0.1:" + cortado.getAddress().getPort() + "/services/wsdl.php";
		try {
			// The broken answer is treated like no server: the stored "lista" user enters with its
			// stored instance 10.
			intent = siguientePantalla(escribeLogin("lista", "1234"));
			assertEquals(ListaEncuesta.class.getName(), intent.getComponent().getClassName());
			assertEquals(10, session.getUsuario().getIdInstancia());
		} finally {
			Constantes.urlWSDLJSON = url;
			cortado.stop(0);
		}
	}
}
