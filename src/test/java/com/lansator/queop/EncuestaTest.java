/*
 * Fills in surveys end to end under Robolectric: it opens a row of ListaEncuesta, votes the face
 * questions one at a time, fills the rest and reads back the JSON the test server received. Rows
 * 0, 1 and 2 open surveys with a multiple-choice and open-field form, an NPS scale and a
 * double-click scale. enviaYEspera ties a click on btnEnviar to the single upload it causes.
 */
package com.lansator.queop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lansator.queop.activities.Encuesta;
import com.lansator.queop.activities.ListaEncuesta;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EncuestaTest extends PruebaApp {

	/**
	 * Opens the survey at that row of the list as a staff member's tap does.
	 */
	private Encuesta abre(int fila) throws Exception {
		// Logs in with the lista fixture and waits until the list has an adapter and survey
		// lista-3 is stored, so the tapped row has a survey ready.
		ListaEncuesta lista = Robolectric.buildActivity(ListaEncuesta.class, ingresa("lista")).setup().get();
		final ListView view = (ListView) lista.findViewById(R.id.listViewListadoEncuestas);
		espera(() -> view.getAdapter() != null);
		esperaEncuesta("lista-3");
		shadowOf(view).performItemClick(fila);
		// Encuesta is built from the intent the list started, so it opens with the extras the tap
		// set.
		return Robolectric.buildActivity(Encuesta.class, siguientePantalla(lista)).setup().get();
	}

	/**
	 * Votes each face question with the given buttons, checking they show one at a time.
	 */
	private static void vota(Encuesta encuesta, int... botones) {
		ViewGroup preguntas = (ViewGroup) encuesta.findViewById(R.id.contenedorPreguntas);
		// Before vote i only question i shows and contenedorResto stays hidden; the click then
		// reveals question i + 1, checked on the next pass, and after the last vote the rest of
		// the form must appear.
		for (int i = 0; i < botones.length; i++) {
			assertEquals(View.GONE, encuesta.findViewById(R.id.contenedorResto).getVisibility());
			for (int j = 0; j < preguntas.getChildCount(); j++) {
				assertEquals(i == j ? View.VISIBLE : View.GONE, preguntas.getChildAt(j).getVisibility());
			}
			preguntas.getChildAt(i).findViewById(botones[i]).performClick();
		}
		assertEquals(View.VISIBLE, encuesta.findViewById(R.id.contenedorResto).getVisibility());
	}

	private static void escribe(Encuesta encuesta, int id, String texto) {
		((EditText) encuesta.findViewById(id)).setText(texto);
	}

	private static EditText campo(Encuesta encuesta, int i) {
		// Each open question is one child of camposAbiertos, in survey order, so the shared
		// txtRespuestaAbierta id is searched inside child i.
		ViewGroup campos = (ViewGroup) encuesta.findViewById(R.id.camposAbiertos);
		return (EditText) campos.getChildAt(i).findViewById(R.id.txtRespuestaAbierta);
	}

	private JsonObject enviaYEspera(Encuesta encuesta) throws Exception {
		// Counting uploads before the click lets the wait end only on a new one, and index antes
		// picks it rather than an earlier upload.
		final int antes = servidor.getRespuestas().size();
		encuesta.findViewById(R.id.btnEnviar).performClick();
		espera(() -> servidor.getRespuestas().size() > antes);
		return servidor.getRespuestas().get(antes);
	}

	private static List<String> textos(ViewGroup grupo) {
		List<String> textos = new ArrayList<String>();
		for (int i = 0; i < grupo.getChildCount(); i++) {
			textos.add(((TextView) grupo.getChildAt(i)).getText().toString());
		}
		return textos;
	}

	private static String texto(Encuesta encuesta, int id) {
		return ((TextView) encuesta.findViewById(id)).getText().toString();
	}

	@Test
	public void respondeLaEncuestaLaGuardaLaSubeYEmpiezaDeNuevo() throws Exception {
		Encuesta encuesta = abre(0);
		assertEquals("Atención en caja", encuesta.getTitle());
		assertEquals("¡Bienvenido! Cuéntenos cómo le atendimos", texto(encuesta, R.id.txtBienvenida));
		// Happy, neutral and sad are checked below to upload as 2, 1 and 0 for questions 11, 12
		// and 13; the second multiple-choice option then uploads as 212.
		vota(encuesta, R.id.btnAlegre, R.id.btnNormal, R.id.btnTriste);
		((CheckBox) ((ViewGroup) encuesta.findViewById(R.id.opcionesMultiple)).getChildAt(1)).setChecked(true);
		// A complaint makes the open fields required, so they get "Ana" with 3 characters and
		// "22334455" with 8, inside the 3 to 40 and 8 to 12 limits.
		encuesta.findViewById(R.id.radioReclamo).performClick();
		escribe(encuesta, R.id.txtComentario, "Demoraron mucho");
		campo(encuesta, 0).setText("Ana");
		campo(encuesta, 1).setText("22334455");
		((CheckBox) encuesta.findViewById(R.id.chkTerminos)).setChecked(true);

		JsonObject subida = enviaYEspera(encuesta);
		assertEquals(101, subida.get("idAsignacion").getAsInt());
		assertEquals(1, subida.get("idEncuesta").getAsInt());
		assertEquals(10, subida.get("idInstancia").getAsInt());
		assertEquals("[{\"idPregunta\":11,\"respuesta\":2},{\"idPregunta\":12,\"respuesta\":1},{\"idPregunta\":13,\"respuesta\":0}]",
				subida.get("rPreguntasEncuestas").toString());
		assertEquals(212, subida.getAsJsonArray("respuestaPreguntaMultiple").get(0).getAsJsonObject()
				.get("idOpcionPreguntaMultiple").getAsInt());
		assertEquals(Constantes.opcionReclamo, subida.get("tipoComentario").getAsInt());
		assertEquals("Demoraron mucho", subida.get("comentario").getAsString());
		assertEquals("[{\"idPregunta\":31,\"respuesta\":\"Ana\"},{\"idPregunta\":32,\"respuesta\":\"22334455\"}]",
				subida.get("rPreguntasAbiertas").toString());
		assertEquals(1, subida.get("terminos").getAsInt());
		// The stored copy must end marked as uploaded, so no pending answer remains in the
		// database.
		espera(() -> com.lansator.queop.dbo.EncuestaDBO.getRespuestaNoUploaded(session) == null);

		assertEquals("¡Gracias por su opinión!", texto(encuesta, R.id.txtDespedida));
		assertEquals(View.GONE, encuesta.findViewById(R.id.contenedorEncuesta).getVisibility());
		// Three seconds on the main looper are enough for the farewell to give way to a fresh
		// Encuesta and for this one to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Encuesta.class.getName(), siguientePantalla(encuesta).getComponent().getClassName());
		assertTrue(encuesta.isFinishing());
	}

	@Test
	public void losCamposObligatoriosSegunElComentarioYSusLargosSeValidan() throws Exception {
		Encuesta encuesta = abre(0);
		vota(encuesta, R.id.btnAlegre, R.id.btnAlegre, R.id.btnAlegre);
		// With a complaint and empty fields, sending is refused with a toast naming Nombre, and
		// that field's frame gets the ColorDrawable 0xFFFFCDD2.
		encuesta.findViewById(R.id.radioReclamo).performClick();
		encuesta.findViewById(R.id.btnEnviar).performClick();
		assertEquals("Complete el campo: Nombre", ShadowToast.getTextOfLatestToast());
		View marco = (View) campo(encuesta, 0).getParent();
		assertEquals(0xFFFFCDD2, ((ColorDrawable) marco.getBackground()).getColor());

		// "Al" has 2 characters, below the 3 Nombre needs; once "Ana" passes, a 15-digit phone
		// fails the 8 to 12 check.
		campo(encuesta, 0).setText("Al");
		encuesta.findViewById(R.id.btnEnviar).performClick();
		assertEquals("Nombre: entre 3 y 40 caracteres", ShadowToast.getTextOfLatestToast());
		campo(encuesta, 0).setText("Ana");
		campo(encuesta, 1).setText("123456789012345");
		encuesta.findViewById(R.id.btnEnviar).performClick();
		assertEquals("Teléfono: entre 8 y 12 caracteres", ShadowToast.getTextOfLatestToast());
		// Refused sends store nothing and keep the farewell hidden.
		assertEquals(0, com.lansator.queop.dbo.EncuestaDBO.countEncuestasPorSubir(session));
		assertEquals(View.GONE, encuesta.findViewById(R.id.txtDespedida).getVisibility());

		// With both fields cleared, a compliment makes them optional: the send goes through with
		// no open answers and the frame's background is removed.
		campo(encuesta, 0).setText("");
		campo(encuesta, 1).setText("");
		encuesta.findViewById(R.id.radioFelicitacion).performClick();
		JsonObject subida = enviaYEspera(encuesta);
		assertEquals(Constantes.opcionFelicitacion, subida.get("tipoComentario").getAsInt());
		assertEquals(0, subida.getAsJsonArray("rPreguntasAbiertas").size());
		assertEquals(null, marco.getBackground());
	}

	@Test
	public void elNpsPreguntaSegunLaBandaDelValor() throws Exception {
		// Row 1 has two face questions and an NPS scale of 11 buttons, each child's index equal to
		// its value from 0 to 10.
		Encuesta encuesta = abre(1);
		vota(encuesta, R.id.btnAlegre, R.id.btnNormal);
		ViewGroup valores = (ViewGroup) encuesta.findViewById(R.id.valoresNps);
		assertEquals(11, valores.getChildCount());
		String[] esperadas = { "¿Qué deberíamos mejorar?", "¿Qué nos faltó para ser excelentes?",
				"¿Qué nos faltó para ser excelentes?", "¿Qué fue lo que más le gustó?" };
		// Values 6 to 9 walk the bands: 6 asks what to improve, 7 and 8 share one question, 9 asks
		// what was liked most; the last click leaves 9 to upload.
		for (int valor = 6; valor <= 9; valor++) {
			valores.getChildAt(valor).performClick();
			assertEquals(esperadas[valor - 6], texto(encuesta, R.id.txtSeguimientoNps));
		}
		escribe(encuesta, R.id.comentarioNps, "La rapidez");
		JsonObject nps = enviaYEspera(encuesta).getAsJsonObject("respuestaNps");
		assertEquals(9, nps.get("valor").getAsInt());
		assertEquals("La rapidez", nps.get("comentario").getAsString());
	}

	@Test
	public void elDobleClickOfreceLosItemsDeLaBandaYOtro() throws Exception {
		// Row 2 has one face question and a double-click scale whose items depend on the chosen
		// value.
		Encuesta encuesta = abre(2);
		vota(encuesta, R.id.btnNormal);
		ViewGroup valores = (ViewGroup) encuesta.findViewById(R.id.valoresDc);
		ViewGroup items = (ViewGroup) encuesta.findViewById(R.id.itemsDc);
		List<List<String>> esperados = Arrays.asList(Arrays.asList("Demora", "Mal trato", "Otro"),
				Arrays.asList("Precios", "Variedad", "Otro"), Arrays.asList("Precios", "Variedad", "Otro"),
				Arrays.asList("Rapidez", "Amabilidad", "Otro"));
		// 6 offers Demora and Mal trato, 7 and 8 Precios and Variedad, 9 Rapidez and Amabilidad,
		// each followed by Otro.
		for (int valor = 6; valor <= 9; valor++) {
			valores.getChildAt(valor).performClick();
			assertEquals(esperados.get(valor - 6), textos(items));
		}
		assertEquals("¿Qué destacaría?", texto(encuesta, R.id.txtSeguimientoDc));
		// Choosing Otro, the third item, shows the otroDc box with its own question; picking the
		// second item hides it again.
		items.getChildAt(2).performClick();
		escribe(encuesta, R.id.comentarioDc, "Todo");
		assertEquals(View.VISIBLE, encuesta.findViewById(R.id.otroDc).getVisibility());
		assertEquals("Cuéntenos qué destacaría", texto(encuesta, R.id.txtPreguntaOtroDc));
		((RadioButton) items.getChildAt(1)).performClick();
		assertEquals(View.GONE, encuesta.findViewById(R.id.otroDc).getVisibility());

		// Only the last choice is sent: value "9" with resp 606 for the second item, and the text
		// typed for Otro leaves comentario absent.
		JsonObject dc = enviaYEspera(encuesta).getAsJsonObject("respuestaDc");
		assertEquals("9", dc.get("valor").getAsString());
		assertEquals(606, dc.get("resp").getAsInt());
		assertEquals(null, dc.get("comentario"));
	}
}
