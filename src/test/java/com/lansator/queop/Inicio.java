package com.lansator.queop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansator.queop.activities.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (mvn -q test -Pstart): launches Login as Android does, against the stand-in
 * server, and prints what the screen shows. Not part of the normal test run.
 */
public class Inicio extends PruebaApp {

	@Test
	public void inicia() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		System.out.println("=== " + login.getTitle() + " ===");
		muestra(login.getWindow().getDecorView(), "");
	}

	/**
	 * Prints the visible part of a view tree, one line per TextView (buttons and edit fields
	 * included), each level indented two spaces more. An empty field shows its hint in
	 * parentheses.
	 */
	private static void muestra(View view, String sangria) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView texto = (TextView) view;
			boolean vacio = texto.getText().length() == 0;
			System.out.println(sangria + "[" + view.getClass().getSimpleName() + "] "
					+ (vacio && texto.getHint() != null ? "(" + texto.getHint() + ")" : texto.getText()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				muestra(((ViewGroup) view).getChildAt(i), sangria + "  ");
			}
		}
	}
}
