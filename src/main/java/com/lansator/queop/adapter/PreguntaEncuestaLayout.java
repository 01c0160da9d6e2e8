/*
 * Shows one face question with three buttons, which vote opcionTriste, opcionNormal and
 * opcionAlegre. votar replaces the stored answer and then runs alVotar. getRespuesta stays null
 * until the first vote, and Encuesta uses that to find the next unanswered question.
 */
package com.lansator.queop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lansator.queop.Constantes;
import com.lansator.queop.R;
import com.lansator.queop.dto.PreguntaEncuestaDTO;
import com.lansator.queop.dto.RespuestaPreguntaEncuestaDTO;
import com.lansator.queop.interfaces.LayoutEncuestaAdapterInterface;

/**
 * One face question: its text and three face buttons; a vote keeps the answer and runs alVotar.
 */
public class PreguntaEncuestaLayout implements LayoutEncuestaAdapterInterface {

	private PreguntaEncuestaDTO pregunta;
	/**
	 * Null until the first vote; each later vote replaces it with a new object.
	 */
	private RespuestaPreguntaEncuestaDTO respuesta;
	private Runnable alVotar;
	private View layout;

	public PreguntaEncuestaLayout(Context context, PreguntaEncuestaDTO pregunta, Runnable alVotar) {
		this.pregunta = pregunta;
		this.alVotar = alVotar;
		layout = LayoutInflater.from(context).inflate(R.layout.pregunta_encuesta_layout, null);
		((TextView) layout.findViewById(R.id.txtPregunta)).setText(pregunta.getPregunta());
		boton(R.id.btnTriste, Constantes.opcionTriste);
		boton(R.id.btnNormal, Constantes.opcionNormal);
		boton(R.id.btnAlegre, Constantes.opcionAlegre);
	}

	/**
	 * valor is final so the click listener can capture it.
	 */
	private void boton(int id, final int valor) {
		layout.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				votar(valor);
			}
		});
	}

	@Override
	public boolean isPreguntaEncuesta() {
		return true;
	}

	@Override
	public View getLayout() {
		return layout;
	}

	@Override
	public void mostrar() {
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void ocultar() {
		layout.setVisibility(View.GONE);
	}

	@Override
	public void votar(int valor) {
		respuesta = new RespuestaPreguntaEncuestaDTO();
		respuesta.setIdPregunta(pregunta.getIdPregunta());
		respuesta.setRespuesta(valor);
		// Runs after respuesta is set, so the callback already sees this question as answered.
		alVotar.run();
	}

	public RespuestaPreguntaEncuestaDTO getRespuesta() {
		return respuesta;
	}
}
