/*
 * Contract for an open-answer input built on an Android View: it can be shown as normal or
 * erroneous, checked for content and validity, focused, and yields its text value and its
 * PreguntaAbiertaDTO.
 */
package com.lansator.queop.interfaces;

import android.view.View;

import com.lansator.queop.TipoComentario;
import com.lansator.queop.dto.PreguntaAbiertaDTO;

public interface CamposAbiertosLayoutInterface {
	
	public void setNormal();
	
	public void setErroneo();
	
	public View getView();
	
	public boolean isNotEmpty();
	
	public boolean isValido();

	/**
	 * Overload that lets validity depend on the TipoComentario passed in.
	 */
	public boolean isValido(TipoComentario tipo);
	
	public boolean hasFocus();
	
	public void setFocusListener(View.OnFocusChangeListener onFocusChangeListener);
	
	public boolean cambiarFoco();

	public String getValue();
	
	public PreguntaAbiertaDTO getPreguntaAbierta();

	public boolean isFocusable();
	
	public int getCountUsedFocus();
}
