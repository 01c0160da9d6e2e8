/*
 * Plain JUnit tests, with no Robolectric runner, of DTO logic: the IQ values computed from face
 * answers, when an open question is mandatory for a given comment type, reading comment types from
 * their codes, and how deep the clones of question DTOs go. Each test builds its DTOs by hand and
 * checks the results directly.
 */
package com.lansator.queop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansator.queop.dto.OpcionPreguntaMultipleDTO;
import com.lansator.queop.dto.PreguntaAbiertaDTO;
import com.lansator.queop.dto.PreguntaMultipleDTO;
import com.lansator.queop.dto.RespuestaDTO;
import com.lansator.queop.dto.RespuestaPreguntaEncuestaDTO;

import org.junit.Test;

public class ModeloTest {

	/**
	 * Builds a response whose answer list holds one answer per given value, in the given order; no
	 * values give an empty list.
	 */
	private static RespuestaDTO respuestas(int... valores) {
		RespuestaDTO respuesta = new RespuestaDTO();
		for (int valor : valores) {
			RespuestaPreguntaEncuestaDTO r = new RespuestaPreguntaEncuestaDTO();
			r.setRespuesta(valor);
			respuesta.getrPreguntasEncuestas().add(r);
		}
		return respuesta;
	}

	@Test
	public void elIqPromediaLosPuntajesDeLasCaras() {
		// Worked values: faces 1, 2, 3 give 5.0 and faces 1, 2 give 7.5, while an empty list gives
		// -1 instead of a score, for both IQ methods.
		assertEquals(5.0, respuestas(1, 2, 3).getIQ(), 0);
		assertEquals(7.5, respuestas(1, 2).getIQ(), 0);
		assertEquals(-1, respuestas().getIQ(), 0);
		// The seven-face variant: answers 7, 5, 2 give 5.0 and a single 6 gives 10.
		assertEquals(5.0, respuestas(7, 5, 2).getIQ7Caritas(), 0);
		assertEquals(10, respuestas(6).getIQ7Caritas(), 0);
		assertEquals(-1, respuestas().getIQ7Caritas(), 0);
	}

	@Test
	public void laObligatoriedadDependeDelTipoDeComentario() {
		PreguntaAbiertaDTO pregunta = new PreguntaAbiertaDTO();
		// Only the suggestion flag is set, so only a Sugerencia comment makes the question
		// mandatory.
		pregunta.setObligatorioSugerencia(true);
		assertTrue(pregunta.isObligatorio(TipoComentario.Sugerencia));
		assertFalse(pregunta.isObligatorio(TipoComentario.Reclamo));
		assertFalse(pregunta.isObligatorio(TipoComentario.Ninguno));

		// The general flag makes Reclamo and Ninguno mandatory too; with false as second argument
		// Reclamo is no longer required, but Sugerencia still is through its own flag.
		pregunta.setObligatorio(true);
		assertTrue(pregunta.isObligatorio(TipoComentario.Reclamo));
		assertTrue(pregunta.isObligatorio(TipoComentario.Ninguno));
		assertFalse(pregunta.isObligatorio(TipoComentario.Reclamo, false));
		assertTrue(pregunta.isObligatorio(TipoComentario.Sugerencia, false));
	}

	@Test
	public void losTiposDeComentarioSeLeenDeSusCodigos() {
		// The three codes in Constantes map to their types, and each unknown code tried here, 0, 4
		// and -1, gives Ninguno.
		assertEquals(TipoComentario.Felicitacion, TipoComentario.fromInt(Constantes.opcionFelicitacion));
		assertEquals(TipoComentario.Sugerencia, TipoComentario.fromInt(Constantes.opcionSugerencia));
		assertEquals(TipoComentario.Reclamo, TipoComentario.fromInt(Constantes.opcionReclamo));
		assertEquals(TipoComentario.Ninguno, TipoComentario.fromInt(0));
		assertEquals(TipoComentario.Ninguno, TipoComentario.fromInt(4));
		assertEquals(TipoComentario.Ninguno, TipoComentario.fromInt(-1));
	}

	@Test
	public void losClonesNoCompartenSusOpciones() {
		OpcionPreguntaMultipleDTO opcion = new OpcionPreguntaMultipleDTO();
		opcion.setIdOpcionPreguntaMultiple(7);
		opcion.setOpcion("Bebidas");
		PreguntaMultipleDTO pregunta = new PreguntaMultipleDTO();
		pregunta.setIdPreguntaMultiple(3);
		pregunta.setOpciones(new OpcionPreguntaMultipleDTO[] { opcion });
		// The clone copies the options array option by option: the copy's option is a different
		// object with the same id 7, so renaming it leaves "Bebidas" on the original.
		PreguntaMultipleDTO copia = pregunta.clone();
		assertEquals(3, copia.getIdPreguntaMultiple());
		assertNotSame(opcion, copia.getOpciones()[0]);
		copia.getOpciones()[0].setOpcion("Otra");
		assertEquals("Bebidas", opcion.getOpcion());
		assertEquals(7, copia.getOpciones()[0].getIdOpcionPreguntaMultiple());
		// A question with no options clones to one whose options are still null.
		assertNull(new PreguntaMultipleDTO().clone().getOpciones());

		PreguntaAbiertaDTO abierta = new PreguntaAbiertaDTO();
		abierta.setLargoMinimo(3);
		abierta.setObligatorioReclamo(true);
		abierta.setItemsPAI("a;b");
		// The open-question clone keeps the minimum length and the complaint flag but not
		// itemsPAI, which comes back null.
		PreguntaAbiertaDTO abiertaCopia = abierta.clone();
		assertEquals(3, abiertaCopia.getLargoMinimo());
		assertTrue(abiertaCopia.isObligatorioReclamo());
		assertNull(abiertaCopia.getItemsPAI());
	}
}
