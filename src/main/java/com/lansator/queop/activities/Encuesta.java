/*
 * Runs one answer session for the survey held in the Session. onCreate builds a hidden row for
 * each face question in ascending orden, and also builds the multiple choice, NPS, DC, mailbox,
 * open field and terms sections that the survey turns on. siguientePregunta then shows one row at
 * a time, and each vote calls it again until every row is answered and contenedorResto appears.
 * The 0..NPS_PROMOTOR buttons set valorNps and valorDc, and enviar reads them. enviar checks the
 * open fields, builds a RespuestaDTO, stores it, starts its upload, shows the farewell, and after
 * timeoutReinicio seconds relaunches the same intent and finishes.
 */
package com.lansator.queop.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lansator.queop.Constantes;
import com.lansator.queop.R;
import com.lansator.queop.Session;
import com.lansator.queop.TipoComentario;
import com.lansator.queop.adapter.CampoAbiertoLayout;
import com.lansator.queop.adapter.PreguntaEncuestaLayout;
import com.lansator.queop.controller.BloqueoApp;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ItemDobleClickDTO;
import com.lansator.queop.dto.OpcionPreguntaMultipleDTO;
import com.lansator.queop.dto.PreguntaAbiertaDTO;
import com.lansator.queop.dto.PreguntaEncuestaDTO;
import com.lansator.queop.dto.RespuestaDTO;
import com.lansator.queop.dto.RespuestaDcDTO;
import com.lansator.queop.dto.RespuestaNpsDTO;
import com.lansator.queop.dto.RespuestaPreguntaAbiertaDTO;
import com.lansator.queop.dto.RespuestaPreguntaMultiple;
import com.lansator.queop.receivers.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The survey a respondent answers: the face questions one at a time, then the rest of the survey
 * and the send button. The answer is stored, its upload starts, and the screen starts over.
 */
public class Encuesta extends Activity {

	/**
	 * Taken from the Session in onCreate; every section's text and the answer's ids come from it.
	 */
	private EncuestaDTO encuesta;
	/**
	 * One row per face question in ascending orden; siguientePregunta walks this order and enviar
	 * adds each row's answer in the same order.
	 */
	private ArrayList<PreguntaEncuestaLayout> filas = new ArrayList<PreguntaEncuestaLayout>();
	/**
	 * Fields of the open questions in the survey's order; empty when it has none, so enviar then
	 * checks and sends nothing for them.
	 */
	private ArrayList<CampoAbiertoLayout> campos = new ArrayList<CampoAbiertoLayout>();
	/**
	 * Each checkbox's tag holds its option id as an Integer, which enviar reads back.
	 */
	private ArrayList<CheckBox> opciones = new ArrayList<CheckBox>();
	/**
	 * -1 means no NPS value chosen yet; enviar adds an NPS answer only when this is 0 or more.
	 */
	private int valorNps = -1;
	/**
	 * Same rule as valorNps, for the DC value.
	 */
	private int valorDc = -1;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.encuesta_layout);
		// The application context is the Session, which holds the survey chosen before this screen
		// opened.
		Session session = (Session) getApplicationContext();
		encuesta = session.getEncuestaActual();
		// A true isAuto extra locks the app through BloqueoApp; a missing extra counts as false.
		if (getIntent().getBooleanExtra("isAuto", false)) {
			BloqueoApp.bloquearApp(this);
		}
		if (session.isLocked()) {
			getActionBar().hide();
		}
		setTitle(encuesta.getNombre());
		texto(R.id.txtBienvenida, encuesta.getBienvenida());

		// A clone is sorted, so the survey's own array keeps its order; for example orden 3, 1, 2
		// gives rows in the order 1, 2, 3.
		PreguntaEncuestaDTO[] preguntas = encuesta.getPreguntasEncuesta().clone();
		Arrays.sort(preguntas, new Comparator<PreguntaEncuestaDTO>() {
			@Override
			public int compare(PreguntaEncuestaDTO a, PreguntaEncuestaDTO b) {
				return a.getOrden() - b.getOrden();
			}
		});
		LinearLayout contenedorPreguntas = (LinearLayout) findViewById(R.id.contenedorPreguntas);
		for (PreguntaEncuestaDTO pregunta : preguntas) {
			// Each row's vote callback calls siguientePregunta, which moves the screen on to the
			// next unanswered row.
			PreguntaEncuestaLayout fila = new PreguntaEncuestaLayout(this, pregunta, new Runnable() {
				@Override
				public void run() {
					siguientePregunta();
				}
			});
			// Every row starts hidden; the call at the end of onCreate shows the first one.
			fila.ocultar();
			filas.add(fila);
			contenedorPreguntas.addView(fila.getLayout());
		}

		// Without a multiple choice question, opciones stays empty and enviar adds no multiple
		// answer.
		if (encuesta.getPreguntaMultiple() != null) {
			findViewById(R.id.seccionMultiple).setVisibility(View.VISIBLE);
			texto(R.id.txtPreguntaMultiple, encuesta.getPreguntaMultiple().getPregunta());
			LinearLayout contenedorOpciones = (LinearLayout) findViewById(R.id.opcionesMultiple);
			for (OpcionPreguntaMultipleDTO opcion : encuesta.getPreguntaMultiple().getOpciones()) {
				CheckBox check = new CheckBox(this);
				check.setText(opcion.getOpcion());
				check.setTag(opcion.getIdOpcionPreguntaMultiple());
				opciones.add(check);
				contenedorOpciones.addView(check);
			}
		}
		if (encuesta.isNps()) {
			findViewById(R.id.seccionNps).setVisibility(View.VISIBLE);
			texto(R.id.txtPreguntaNps, encuesta.getPreguntaNPS());
			// A tap stores the button's value and shows the follow-up question of its band; for
			// example a value in band 0 shows preguntaDetractor.
			agregaValores(R.id.valoresNps, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the Integer that agregaValores set on the button.
					valorNps = (Integer) v.getTag();
					texto(R.id.txtSeguimientoNps, new String[] { encuesta.getPreguntaDetractor(),
							encuesta.getPreguntaNeutro(), encuesta.getPreguntaPromotor() }[banda(valorNps)]);
					findViewById(R.id.seguimientoNps).setVisibility(View.VISIBLE);
				}
			});
		}
		if (encuesta.isDc()) {
			findViewById(R.id.seccionDc).setVisibility(View.VISIBLE);
			texto(R.id.txtPreguntaDc, encuesta.getPreguntaDc());
			// Every new DC value rebuilds the item list for its band and drops any earlier pick.
			agregaValores(R.id.valoresDc, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					valorDc = (Integer) v.getTag();
					muestraItemsDc();
				}
			});
			((RadioGroup) findViewById(R.id.itemsDc)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The only radio with no tag is the "other" choice that muestraItemsDc adds
					// last, so only that choice shows the free text field; the null check covers a
					// cleared group.
					RadioButton elegido = (RadioButton) group.findViewById(checkedId);
					boolean otro = elegido != null && elegido.getTag() == null;
					findViewById(R.id.otroDc).setVisibility(otro ? View.VISIBLE : View.GONE);
				}
			});
		}
		if (encuesta.isBuzon()) {
			findViewById(R.id.seccionBuzon).setVisibility(View.VISIBLE);
			texto(R.id.txtPreguntaBuzon, encuesta.getPreguntaBuzon());
		}
		// The array is read directly, so it must not be null; the section shows only with at least
		// one question.
		if (encuesta.getPreguntasAbiertas().length > 0) {
			findViewById(R.id.seccionCampos).setVisibility(View.VISIBLE);
			texto(R.id.txtPreguntaCampos, encuesta.getPreguntaCampos());
			LinearLayout contenedorCampos = (LinearLayout) findViewById(R.id.camposAbiertos);
			for (PreguntaAbiertaDTO pregunta : encuesta.getPreguntasAbiertas()) {
				CampoAbiertoLayout campo = new CampoAbiertoLayout(this, pregunta);
				campos.add(campo);
				contenedorCampos.addView(campo.getView());
			}
		}
		// Only 1 shows the terms; enviar still reads chkTerminos either way.
		if (encuesta.getTieneTerminos() == 1) {
			findViewById(R.id.seccionTerminos).setVisibility(View.VISIBLE);
			texto(R.id.txtTerminos, encuesta.getTerminos());
		}
		findViewById(R.id.btnEnviar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enviar();
			}
		});
		// Shows the first face question, or shows the rest at once when the survey has none.
		siguientePregunta();
	}

	private void texto(int id, String texto) {
		((TextView) findViewById(id)).setText(texto);
	}

	/**
	 * 0 detractor, 1 neutral, 2 promoter: Constantes.NPS_DETRACTOR and NPS_NEUTRO are the upper
	 * bounds of the first two bands.
	 */
	private static int banda(int valor) {
		// A value equal to NPS_DETRACTOR is band 0, values from one above it up to NPS_NEUTRO are
		// band 1, and anything larger is band 2.
		return valor <= Constantes.NPS_DETRACTOR ? 0 : valor <= Constantes.NPS_NEUTRO ? 1 : 2;
	}

	/**
	 * Used by both the NPS row and the DC row; each button's tag is its value.
	 */
	private void agregaValores(int idFila, View.OnClickListener listener) {
		LinearLayout fila = (LinearLayout) findViewById(idFila);
		// The bound is inclusive, so the row gets NPS_PROMOTOR + 1 buttons, starting at 0.
		for (int valor = 0; valor <= Constantes.NPS_PROMOTOR; valor++) {
			Button boton = new Button(this);
			boton.setText(String.valueOf(valor));
			boton.setTag(valor);
			boton.setOnClickListener(listener);
			// Zero width with weight 1 makes the buttons share the row's width equally.
			fila.addView(boton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * The items of the value's band (tipo 0 detractor, 1 neutral, 2 promoter), and "other".
	 */
	private void muestraItemsDc() {
		// The same tipo picks both texts and the items whose getTipo matches it.
		int tipo = banda(valorDc);
		texto(R.id.txtSeguimientoDc, new String[] { encuesta.getPreguntaDetractorDc(),
				encuesta.getPreguntaNeutroDc(), encuesta.getPreguntaPromotorDc() }[tipo]);
		texto(R.id.txtPreguntaOtroDc, new String[] { encuesta.getPreguntaOtroDetractorDc(),
				encuesta.getPreguntaOtroNeutroDc(), encuesta.getPreguntaOtroPromotorDc() }[tipo]);
		RadioGroup items = (RadioGroup) findViewById(R.id.itemsDc);
		// Clearing the check before the views are removed fires the group listener with no choice,
		// which hides the "other" field.
		items.clearCheck();
		items.removeAllViews();
		for (ItemDobleClickDTO item : encuesta.getItemsDobleClick()) {
			if (item.getTipo() == tipo) {
				RadioButton radio = new RadioButton(this);
				radio.setText(item.getTexto());
				radio.setTag(item.getId());
				items.addView(radio);
			}
		}
		// This radio gets no tag; the group listener and enviar both rely on that null tag to tell
		// "other" apart.
		RadioButton otro = new RadioButton(this);
		otro.setText(R.string.otro);
		items.addView(otro);
		findViewById(R.id.seguimientoDc).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the first face question not yet answered; once all are, the rest of the survey.
	 */
	private void siguientePregunta() {
		// Hiding every row first leaves at most one row shown.
		for (PreguntaEncuestaLayout fila : filas) {
			fila.ocultar();
		}
		// The first row in orden that has no answer is shown; answered rows are never shown again.
		for (PreguntaEncuestaLayout fila : filas) {
			if (fila.getRespuesta() == null) {
				fila.mostrar();
				return;
			}
		}
		// Reached once every row has an answer, or at once when there are no rows.
		findViewById(R.id.contenedorResto).setVisibility(View.VISIBLE);
	}

	/**
	 * Maps the checked mailbox radio to its comment type constant, or 0 when none is checked.
	 */
	private int tipoComentario() {
		switch (((RadioGroup) findViewById(R.id.tipoComentario)).getCheckedRadioButtonId()) {
		case R.id.radioFelicitacion:
			return Constantes.opcionFelicitacion;
		case R.id.radioSugerencia:
			return Constantes.opcionSugerencia;
		case R.id.radioReclamo:
			return Constantes.opcionReclamo;
		default:
			return 0;
		}
	}

	private String comentario(int id) {
		String comentario = ((EditText) findViewById(id)).getText().toString().trim();
		// A blank or spaces-only field gives null rather than an empty string.
		return comentario.equals("") ? null : comentario;
	}

	private void enviar() {
		// The chosen comment type decides which open fields are required.
		TipoComentario tipo = TipoComentario.fromInt(tipoComentario());
		// Clears the marks of an earlier failed send before checking again.
		for (CampoAbiertoLayout campo : campos) {
			campo.setNormal();
		}
		// Stops at the first invalid field: it is marked and focused, and a field with text gets
		// the length message with its limits while an empty one gets the required message. Nothing
		// is stored.
		for (CampoAbiertoLayout campo : campos) {
			if (!campo.isValido(tipo)) {
				PreguntaAbiertaDTO pregunta = campo.getPreguntaAbierta();
				campo.setErroneo();
				campo.cambiarFoco();
				Toast.makeText(this, campo.isNotEmpty()
						? getString(R.string.campoLargo, pregunta.getPregunta(), pregunta.getLargoMinimo(), pregunta.getLargoMaximo())
						: getString(R.string.campoObligatorio, pregunta.getPregunta()), Toast.LENGTH_LONG).show();
				return;
			}
		}

		Session session = (Session) getApplicationContext();
		RespuestaDTO respuesta = new RespuestaDTO();
		respuesta.setIdAsignacion(encuesta.getIdAsignacion());
		respuesta.setIdEncuesta(encuesta.getIdEncuesta());
		respuesta.setIdInstancia(session.getUsuario().getIdInstancia());
		for (PreguntaEncuestaLayout fila : filas) {
			// A row that was never voted adds null here.
			respuesta.getrPreguntasEncuestas().add(fila.getRespuesta());
		}
		ArrayList<RespuestaPreguntaMultiple> multiples = new ArrayList<RespuestaPreguntaMultiple>();
		for (CheckBox check : opciones) {
			if (check.isChecked()) {
				RespuestaPreguntaMultiple multiple = new RespuestaPreguntaMultiple();
				multiple.setIdPreguntaMultiple(encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
				multiple.setIdOpcionPreguntaMultiple((Integer) check.getTag());
				multiples.add(multiple);
			}
		}
		// The multiple answer is set only when at least one option is checked.
		if (multiples.size() > 0) {
			respuesta.setRespuestaPreguntaMultiple(multiples);
		}
		// The comment type and text are sent only for a survey with a mailbox.
		if (encuesta.isBuzon()) {
			respuesta.setTipoComentario(tipoComentario());
			respuesta.setComentario(comentario(R.id.txtComentario));
		}
		// Only open fields that hold text are sent.
		for (CampoAbiertoLayout campo : campos) {
			if (campo.isNotEmpty()) {
				RespuestaPreguntaAbiertaDTO abierta = new RespuestaPreguntaAbiertaDTO();
				abierta.setIdPregunta(campo.getPreguntaAbierta().getIdPregunta());
				abierta.setRespuesta(campo.getValue());
				respuesta.getrPreguntasAbiertas().add(abierta);
			}
		}
		if (valorNps >= 0) {
			RespuestaNpsDTO nps = new RespuestaNpsDTO();
			nps.setValor(valorNps);
			nps.setComentario(comentario(R.id.comentarioNps));
			respuesta.setRespuestaNps(nps);
		}
		// The DC value is sent as a string. A tagged item sends its id as resp, the "other" item
		// sends the comment instead, and no pick sends only the value.
		if (valorDc >= 0) {
			RespuestaDcDTO dc = new RespuestaDcDTO();
			dc.setValor(String.valueOf(valorDc));
			RadioGroup items = (RadioGroup) findViewById(R.id.itemsDc);
			RadioButton elegido = (RadioButton) items.findViewById(items.getCheckedRadioButtonId());
			if (elegido != null && elegido.getTag() != null) {
				dc.setResp((Integer) elegido.getTag());
			} else if (elegido != null) {
				dc.setComentario(comentario(R.id.comentarioDc));
			}
			respuesta.setRespuestaDc(dc);
		}
		respuesta.setTerminos(((CheckBox) findViewById(R.id.chkTerminos)).isChecked() ? 1 : 0);

		// The answer is stored before its upload starts.
		EncuestaDBO.guardaRespuesta(respuesta, this);
		new NetworkStateReceiver().subirRespuesta(this);

		findViewById(R.id.contenedorEncuesta).setVisibility(View.GONE);
		texto(R.id.txtDespedida, encuesta.getDespedida());
		findViewById(R.id.txtDespedida).setVisibility(View.VISIBLE);
		// Relaunching this activity's own intent and finishing gives a fresh screen;
		// timeoutReinicio is in seconds, so 5 becomes 5000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(getIntent());
				finish();
			}
		}, encuesta.getTimeoutReinicio() * 1000);
	}
}
