/*
 * Shows one open question with a field for its answer, and checks the trimmed text against the
 * question's rules. Encuesta uses isValido(tipo), isNotEmpty and getValue, marks errors with
 * setErroneo and setNormal, and moves focus with cambiarFoco. The field's own focus listener
 * counts each focus gain in countUsedFocus and passes every change on to the listener set through
 * setFocusListener.
 */
package com.lansator.queop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansator.queop.R;
import com.lansator.queop.TipoComentario;
import com.lansator.queop.dto.PreguntaAbiertaDTO;
import com.lansator.queop.interfaces.CamposAbiertosLayoutInterface;

/**
 * One open question: its text and a field for the answer.
 */
public class CampoAbiertoLayout implements CamposAbiertosLayoutInterface {

	private PreguntaAbiertaDTO pregunta;
	private View view;
	private EditText campo;
	/**
	 * Outer listener; it may stay null, and then focus changes are only counted.
	 */
	private View.OnFocusChangeListener focusListener;
	/**
	 * Counts each time the field gains focus; losing focus does not change it.
	 */
	private int countUsedFocus = 0;

	public CampoAbiertoLayout(Context context, PreguntaAbiertaDTO pregunta) {
		this.pregunta = pregunta;
		view = LayoutInflater.from(context).inflate(R.layout.campo_abierto_layout, null);
		((TextView) view.findViewById(R.id.txtPreguntaAbierta)).setText(pregunta.getPregunta());
		campo = (EditText) view.findViewById(R.id.txtRespuestaAbierta);
		// Counting happens here, so it works whatever outer listener is set or replaced later.
		campo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean tieneFoco) {
				if (tieneFoco) {
					countUsedFocus++;
				}
				if (focusListener != null) {
					focusListener.onFocusChange(v, tieneFoco);
				}
			}
		});
	}

	@Override
	public void setNormal() {
		// Resource 0 removes the background that setErroneo set.
		view.setBackgroundResource(0);
	}

	@Override
	public void setErroneo() {
		view.setBackgroundResource(R.color.erroneo);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean isNotEmpty() {
		return getValue().length() > 0;
	}

	@Override
	public boolean isValido() {
		// Checks with TipoComentario.Ninguno as the comment type.
		return isValido(TipoComentario.Ninguno);
	}

	/**
	 * A required field (for this comment type) must hold text; with validar, a text must be at
	 * least largoMinimo long and, when largoMaximo is set, at most largoMaximo.
	 */
	@Override
	public boolean isValido(TipoComentario tipo) {
		// The text is trimmed, so a field of only spaces counts as empty.
		int largo = getValue().length();
		if (largo == 0) {
			return !pregunta.isObligatorio(tipo);
		}
		// With largoMaximo 0 there is no upper bound; for example with minimum 5 and maximum 0, 3
		// characters fail and 200 pass.
		return !pregunta.isValidar() || (largo >= pregunta.getLargoMinimo()
				&& (pregunta.getLargoMaximo() == 0 || largo <= pregunta.getLargoMaximo()));
	}

	@Override
	public boolean hasFocus() {
		return campo.hasFocus();
	}

	@Override
	public void setFocusListener(View.OnFocusChangeListener onFocusChangeListener) {
		focusListener = onFocusChangeListener;
	}

	@Override
	public boolean cambiarFoco() {
		return campo.requestFocus();
	}

	@Override
	public String getValue() {
		return campo.getText().toString().trim();
	}

	@Override
	public PreguntaAbiertaDTO getPreguntaAbierta() {
		return pregunta;
	}

	@Override
	public boolean isFocusable() {
		return campo.isFocusable();
	}

	@Override
	public int getCountUsedFocus() {
		return countUsedFocus;
	}
}
