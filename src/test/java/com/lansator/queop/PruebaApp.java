package com.lansator.queop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lansator.queop.activities.Login;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.receivers.NetworkStateReceiver;
import com.lansator.queop.services.EncuestaService;
import com.lansator.queop.stubs.ServidorEncuestas;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the stand-in survey server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

	/**
	 * A new ServidorEncuestas is started before every test.
	 */
	protected ServidorEncuestas servidor;
	protected Session session;

	/**
	 * Each test is a fresh start of the app's process: the static state an earlier test's
	 * unfinished background work left behind is cleared.
	 */
	@Before
	public void iniciaServidor() throws Exception {
		servidor = ServidorEncuestas.inicia();
		session = (Session) RuntimeEnvironment.getApplication();
		// These statics are reset by field name through reflection. Renaming one of these fields
		// makes getDeclaredField throw, and every test fails in setup.
		reinicia(NetworkStateReceiver.class, "procesing", false);
		reinicia(NetworkStateReceiver.class, "isConnected", false);
		reinicia(EncuestaService.class, "instancia", null);
		reinicia(EncuestaService.class, "working", false);
	}

	private static void reinicia(Class<?> clase, String campo, Object valor) throws Exception {
		Field field = clase.getDeclaredField(campo);
		field.setAccessible(true);
		field.set(null, valor);
	}

	/**
	 * Runs the main looper until the condition holds; the app's background tasks run on their own
	 * threads meanwhile.
	 */
	public static void espera(Callable<Boolean> condicion) throws Exception {
		// Gives up after 20 s of real time. The 20 ms sleep lets background threads progress
		// between checks.
		long limite = System.currentTimeMillis() + 20000;
		while (true) {
			// Idles first so that callbacks already posted to the main thread run before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.call()) {
				return;
			}
			if (System.currentTimeMillis() > limite) {
				fail("La condicion no se cumplio a tiempo");
			}
			Thread.sleep(20);
		}
	}

	public static Intent siguientePantalla(final Activity activity) throws Exception {
		// Peeking waits without consuming, and getNextStartedActivity then consumes the intent, so
		// the next call sees the following screen.
		espera(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Only clicks. Callers wait for the toast or the next screen themselves.
	 */
	public static Login escribeLogin(String user, String pass) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.txtUsuario)).setText(user);
		((EditText) login.findViewById(R.id.txtPassword)).setText(pass);
		login.findViewById(R.id.btnIngresar).performClick();
		return login;
	}

	/**
	 * Logs in through the Login screen and gives the intent of the screen it opens.
	 */
	protected Intent ingresa(String user) throws Exception {
		// Every user here logs in with the password 1234.
		return siguientePantalla(escribeLogin(user, "1234"));
	}

	protected EncuestaDTO esperaEncuesta(final String hash) throws Exception {
		espera(() -> EncuestaDBO.getEncuestaByHash(hash, session) != null);
		return EncuestaDBO.getEncuestaByHash(hash, session);
	}
}
