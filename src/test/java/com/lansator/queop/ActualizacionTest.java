/*
 * Checks the in-app update under Robolectric: ActualizaApp downloading and installing a newer
 * package, moving on to SeleccionarEncuesta when the download fails, and the update menu choosing
 * its message by root state and installed version. Each test logs in with the botones1 fixture
 * through ingresa, then uses espera to wait for work that Autoupdater runs on background threads.
 */
package com.lansator.queop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.lansator.queop.activities.ActualizaApp;
import com.lansator.queop.activities.SeleccionarEncuesta;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;

public class ActualizacionTest extends PruebaApp {

	@Test
	public void descargaEInstalaLaVersionNuevaConRoot() throws Exception {
		ingresa("botones1");
		ActivityController<ActualizaApp> controlador = Robolectric.buildActivity(ActualizaApp.class).setup();
		final ActualizaApp pantalla = controlador.get();
		espera(() -> pantalla.isFinishing());
		// Pausing, stopping and destroying runs the full teardown, after which no wake lock may
		// still be held.
		controlador.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Autoupdater publishes descargados * 100 / total after each chunk, so a complete download
		// ends at 100, e.g. 2048 of 2048 bytes.
		assertEquals(100, ((ProgressBar) pantalla.findViewById(R.id.progressBar)).getProgress());
		// The package is saved under getFilesDir() with the last segment of the server's apk path
		// as its name.
		File paquete = new File(session.getFilesDir(), "queop-1.1.apk");
		assertTrue(paquete.length() > 0);
		// The file named by PM_REGISTRO is read by line; its last line must be the path
		// Autoupdater passed to pm install -r.
		List<String> instalados = Files.readAllLines(new File(System.getenv("PM_REGISTRO")).toPath());
		assertEquals(paquete.getAbsolutePath(), instalados.get(instalados.size() - 1));
	}

	@Test
	public void unaInstalacionFallidaVuelveALaEncuesta() throws Exception {
		ingresa("botones1");
		String urlHome = Constantes.urlHome;
		// urlHome prefixes only the package path, so an unreachable port makes the download throw
		// and the failure path run.
		Constantes.urlHome = "http://127.0.0.1:1/";
		try {
			ActualizaApp pantalla = Robolectric.buildActivity(ActualizaApp.class).setup().get();
			assertEquals(SeleccionarEncuesta.class.getName(), siguientePantalla(pantalla).getComponent().getClassName());
			assertEquals(60000, session.getTimeoutAlternativoUpdate());
		} finally {
			// Restores the static field so later tests see the real address.
			Constantes.urlHome = urlHome;
		}
	}

	private String mensajeActualizar(SeleccionarEncuesta pantalla) throws Exception {
		// The previous call's dialog stays as the latest one, so waiting for a different object
		// means the new dialog has appeared.
		final AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(pantalla).clickMenuItem(R.id.actualizarApp);
		espera(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void elMenuOfreceActualizarSoloConRootYVersionNueva() throws Exception {
		SeleccionarEncuesta pantalla = Robolectric.buildActivity(SeleccionarEncuesta.class, ingresa("botones1")).setup().get();
		// Without test-keys, root depends on the su paths; the expected existeUpdateNoRoot message
		// shows none is found here.
		ShadowBuild.setTags("release-keys");
		assertEquals(session.getString(R.string.existeUpdateNoRoot), mensajeActualizar(pantalla));

		// test-keys alone makes RootUtils.isDeviceRooted true, so the menu asks for confirmation,
		// and accepting opens ActualizaApp.
		ShadowBuild.setTags("test-keys");
		assertEquals(session.getString(R.string.preguntaActualizar), mensajeActualizar(pantalla));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(ActualizaApp.class.getName(), siguientePantalla(pantalla).getComponent().getClassName());

		// The server version must be greater than the installed one, so raising versionCode to 2
		// makes the menu report noHayActualizacion.
		shadowOf(session.getPackageManager()).getInternalMutablePackageInfo(session.getPackageName()).versionCode = 2;
		assertEquals(session.getString(R.string.noHayActualizacion), mensajeActualizar(pantalla));
	}
}
