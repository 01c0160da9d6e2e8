/*
 * Contract for an item that exposes a layout View, can be shown or hidden, and takes an integer
 * answer.
 */
package com.lansator.queop.interfaces;

import android.view.View;

public interface LayoutEncuestaAdapterInterface {

	boolean isPreguntaEncuesta();
	
	View getLayout();

	void mostrar();
	
	void ocultar();
	
	void votar(int respuesta);
	
}
