/*
 * Robolectric tests of the screens opened after login: ListaEncuesta's list and its automatic
 * opening after 20 seconds, SeleccionarEncuesta's buttons per listing type, locking and unlocking
 * with the key, closing the session, the periodic refresh of the current survey, and the data and
 * version dialogs. Most tests log in with ingresa, start the screen with the intent Login
 * produced, and wait with espera or esperaEncuesta until background work has stored the surveys
 * they open. Dialogs are answered through acepta, and timed behaviour is reached by advancing the
 * main looper's clock.
 */
package com.lansator.queop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lansator.queop.activities.Encuesta;
import com.lansator.queop.activities.ListaEncuesta;
import com.lansator.queop.activities.Login;
import com.lansator.queop.activities.SeleccionarEncuesta;
import com.lansator.queop.controller.LoginController;
import com.lansator.queop.dbo.Conexion;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.RespuestaDTO;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

public class PantallasTest extends PruebaApp {

	/**
	 * Kept so cerrarSesionRegistraElCierreYVuelveALogin can take the same ListaEncuesta through
	 * pause, stop and destroy.
	 */
	private ActivityController<ListaEncuesta> listaControlador;

	/**
	 * Logs in as "lista", starts ListaEncuesta with Login's intent, then waits for the list
	 * adapter and for the survey hashed lista-3 to be stored before a test touches the list.
	 */
	private ListaEncuesta lista() throws Exception {
		listaControlador = Robolectric.buildActivity(ListaEncuesta.class, ingresa("lista")).setup();
		final ListaEncuesta lista = listaControlador.get();
		final ListView view = (ListView) lista.findViewById(R.id.listViewListadoEncuestas);
		espera(() -> view.getAdapter() != null);
		esperaEncuesta("lista-3");
		return lista;
	}

	private static void acepta() {
		// Idling the main looper after the click runs what the positive button posted before the
		// caller asserts on it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void laListaAbreLaEncuestaTocadaYLaReabreAlVolver() throws Exception {
		ListaEncuesta lista = lista();
		ListView view = (ListView) lista.findViewById(R.id.listViewListadoEncuestas);
		// The list shows three surveys; tapping position 1 opens Encuesta for survey id 2 with
		// isAuto false.
		assertEquals(3, view.getAdapter().getCount());
		shadowOf(view).performItemClick(1);
		Intent intent = siguientePantalla(lista);
		assertEquals(Encuesta.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("isAuto", true));
		assertEquals(2, session.getEncuestaActual().getIdEncuesta());

		// The current survey is cleared so that the 2 asserted below comes from the new
		// ListaEncuesta, built with the intent that opened Encuesta; it reopens survey 2 at once,
		// this time with isAuto true.
		session.setEncuestaActual(null);
		ListaEncuesta otra = Robolectric.buildActivity(ListaEncuesta.class, intent).setup().get();
		intent = siguientePantalla(otra);
		assertTrue(intent.getBooleanExtra("isAuto", false));
		assertEquals(2, session.getEncuestaActual().getIdEncuesta());
	}

	@Test
	public void laListaAbreLaPrimeraEncuestaALos20Segundos() throws Exception {
		ListaEncuesta lista = lista();
		// After 19 seconds nothing has started; one more second opens the first survey, id 1, with
		// isAuto true, and that Encuesta locks the session and hides its action bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertEquals(null, shadowOf(lista).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent intent = siguientePantalla(lista);
		assertTrue(intent.getBooleanExtra("isAuto", false));
		assertEquals(1, session.getEncuestaActual().getIdEncuesta());
		Encuesta encuesta = Robolectric.buildActivity(Encuesta.class, intent).setup().get();
		assertTrue(session.isLocked());
		assertFalse(encuesta.getActionBar().isShowing());
	}

	@Test
	public void cadaTipoDeListadoMuestraSusBotonesYLaImagenDeLaSucursal() throws Exception {
		// Per listing type 1 to 4: how many buttons to press and which survey ids are assigned.
		int[] botones = { 2, 3, 3, 6 };
		int[][] asignadas = { { 1, 2 }, { 1, 2, 3 }, { 1, 3, 4 }, { 1, 2, 3, 4 } };
		for (int tipo = 1; tipo <= 4; tipo++) {
			// Deleting the saved login keeps the Login screen from entering as the previous type's
			// user.
			LoginController.deleteLogin(session);
			final SeleccionarEncuesta pantalla = Robolectric.buildActivity(SeleccionarEncuesta.class,
					ingresa("botones" + tipo)).setup().get();
			// The branch image is named after the type plus one, so type 1 waits for
			// layout/2_4.png.
			final File imagen = new File(session.getFilesDir(), "layout/" + (tipo + 1) + "_4.png");
			espera(() -> imagen.exists());
			for (int i = 0; i < asignadas[tipo - 1].length; i++) {
				esperaEncuesta("botones" + tipo + "-" + asignadas[tipo - 1][i]);
			}
			for (int k = 1; k <= botones[tipo - 1]; k++) {
				// Buttons are found by name, btnEncuesta1 up to the count, and clicked only once a
				// click listener is attached.
				final Button boton = (Button) pantalla.findViewById(
						pantalla.getResources().getIdentifier("btnEncuesta" + k, "id", pantalla.getPackageName()));
				espera(() -> shadowOf(boton).getOnClickListener() != null);
				boton.performClick();
				assertEquals(Encuesta.class.getName(), siguientePantalla(pantalla).getComponent().getClassName());
				int[] ids = asignadas[tipo - 1];
				// A button past the assigned ids opens the first one: for type 4, buttons 5 and 6
				// exceed the four ids and both expect survey 1.
				assertEquals(k <= ids.length ? ids[k - 1] : ids[0], session.getEncuestaActual().getIdEncuesta());
			}
		}
	}

	@Test
	public void bloqueaYDesbloqueaSoloConLaClave() throws Exception {
		SeleccionarEncuesta pantalla = Robolectric.buildActivity(SeleccionarEncuesta.class, ingresa("botones1")).setup().get();
		View menu = pantalla.findViewById(R.id.botonMenuEncuesta);
		// The menu button is hidden while unlocked and shown once the lock is accepted, along with
		// the action bar being hidden.
		assertEquals(View.GONE, menu.getVisibility());
		shadowOf(pantalla).clickMenuItem(R.id.bloquearApp);
		acepta();
		assertTrue(session.isLocked());
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertFalse(pantalla.getActionBar().isShowing());

		// The wrong key keeps the screen locked, and " 1234 " is accepted despite its spaces;
		// after the second pass the menu button hides and the action bar returns.
		for (String clave : new String[] { "mala", " 1234 " }) {
			shadowOf(pantalla).clickMenuItem(R.id.desbloquearApp);
			AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialogo.findViewById(R.id.passwordDesbloquearAppTxt)).setText(clave);
			acepta();
			assertEquals(clave.equals("mala"), session.isLocked());
		}
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(pantalla.getActionBar().isShowing());
	}

	@Test
	public void cerrarSesionRegistraElCierreYVuelveALogin() throws Exception {
		ListaEncuesta lista = lista();
		shadowOf(lista).clickMenuItem(R.id.cerrarSessionOption);
		acepta();
		assertEquals(Login.class.getName(), siguientePantalla(lista).getComponent().getClassName());
		// Closing the session deletes the saved login file and writes the user and key to the
		// logCierre table.
		assertFalse(new File(session.getFilesDir(), Constantes.fileLoginTemp).exists());
		SQLiteDatabase db = new Conexion(session, null).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT usuario, pass FROM logCierre", null);
		assertTrue(c.moveToFirst());
		assertEquals("lista", c.getString(0));
		assertEquals("1234", c.getString(1));
		c.close();
		db.close();
		// Only after the activity is destroyed is the latest wake lock expected to be released.
		listaControlador.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// The same close-session flow is checked from SeleccionarEncuesta, logged in as
		// "botones1".
		ActivityController<SeleccionarEncuesta> botones = Robolectric.buildActivity(SeleccionarEncuesta.class,
				ingresa("botones1")).setup();
		shadowOf(botones.get()).clickMenuItem(R.id.cerrarSessionOption);
		acepta();
		assertEquals(Login.class.getName(), siguientePantalla(botones.get()).getComponent().getClassName());
		botones.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * Rewrites a hash in usuarioEncuesta, so a survey can no longer be found under its hash until
	 * it is written back.
	 */
	private void cambiaHash(String de, String a) {
		SQLiteDatabase db = new Conexion(session, null).getWritableDatabase();
		db.execSQL("UPDATE usuarioEncuesta SET hash = ? WHERE hash = ?", new Object[] { a, de });
		db.close();
	}

	@Test
	public void tocarUnaEncuestaAunNoGuardadaNoTrabaLaPantalla() throws Exception {
		SeleccionarEncuesta pantalla = Robolectric.buildActivity(SeleccionarEncuesta.class, ingresa("botones1")).setup().get();
		esperaEncuesta("botones1-2");
		// the survey's assignment is stored again one second after the tap, as a save still running
		cambiaHash("botones1-2", "guardandose");
		// The hash is restored one second later from another thread, while the test keeps the
		// screen running.
		Thread guardado = new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			cambiaHash("guardandose", "botones1-2");
		});
		guardado.start();
		// The tap comes while the hash is missing; espera keeps idling the main looper for 300 ms,
		// so the screen stays responsive, and still nothing has started.
		pantalla.findViewById(R.id.btnEncuesta2).performClick();
		final long fin = System.currentTimeMillis() + 300;
		espera(() -> System.currentTimeMillis() > fin);
		assertNull(shadowOf(pantalla).peekNextStartedActivity());

		// After the hash is back, the same button opens survey 2.
		guardado.join();
		pantalla.findViewById(R.id.btnEncuesta2).performClick();
		assertEquals(Encuesta.class.getName(), siguientePantalla(pantalla).getComponent().getClassName());
		assertEquals(2, session.getEncuestaActual().getIdEncuesta());
	}

	@Test
	public void elRefrescoGuardaLaVersionNuevaDeLaEncuestaActual() throws Exception {
		SeleccionarEncuesta pantalla = Robolectric.buildActivity(SeleccionarEncuesta.class, ingresa("botones1")).setup().get();
		esperaEncuesta("botones1-2");
		shadowOf(pantalla).clickMenuItem(R.id.encuestaActiva);
		// With no current survey the dialog shows only the branch.
		assertEquals("Sucursal: Sucursal Norte", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// a refresh with no current survey yet still ends, so the next one runs
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constantes.keepAliveDelay));
		// Two seconds let the refresh started by the previous line finish its background work.
		final long fin = System.currentTimeMillis() + 2000;
		espera(() -> System.currentTimeMillis() > fin);
		SQLiteDatabase db = new Conexion(session, null).getWritableDatabase();
		// Survey 2 is set back to version 1 named "Vieja", so the next refresh finds a newer
		// version to store.
		db.execSQL("UPDATE encuesta SET version = ?, nombre = ? WHERE idEncuesta = ?", new Object[] { 1, "Vieja", 2 });
		db.close();
		// Opening survey 2 now makes this downgraded copy the current survey, and the dialog adds
		// its name.
		pantalla.findViewById(R.id.btnEncuesta2).performClick();
		siguientePantalla(pantalla);
		assertEquals(1, session.getEncuestaActual().getVersion());
		shadowOf(pantalla).clickMenuItem(R.id.encuestaActiva);
		assertEquals("Sucursal: Sucursal Norte - Encuesta: Vieja",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The second refresh is the one expected to fetch version 2 of the current survey.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constantes.keepAliveDelay));
		// the refresh replaces the stored copy, which is missing while it is saved again
		final EncuestaDTO[] nueva = new EncuestaDTO[1];
		// A one-element array lets the lambda hand out the survey it read, and the wait goes on
		// until that copy is version 2.
		espera(() -> (nueva[0] = EncuestaDBO.getEncuestaById(2, session)) != null && nueva[0].getVersion() == 2);
		assertEquals("Recomendación", nueva[0].getNombre());
		assertEquals(2, nueva[0].getPreguntasEncuesta().length);
	}

	@Test
	public void misDatosYVersionMuestranElUsuarioYLoPendiente() throws Exception {
		ListaEncuesta lista = lista();
		// One response left unuploaded, with a comment, makes both pending counts in the dialog 1.
		RespuestaDTO respuesta = new RespuestaDTO();
		respuesta.setIdAsignacion(999);
		respuesta.setComentario("Sin subir");
		EncuestaDBO.guardaRespuesta(respuesta, session);
		shadowOf(lista).clickMenuItem(R.id.misDatos);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Usuario: lista\nSucursal: Sucursal Centro\nEncuestas por subir: 1\nComentarios por subir: 1",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(lista).clickMenuItem(R.id.versionApp);
		// The version dialog text, trailing space included, is compared exactly.
		assertEquals("Versión 1.0 (1) ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
