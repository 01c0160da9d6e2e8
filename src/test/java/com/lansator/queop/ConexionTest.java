/*
 * Checks the local database: the schema version and table set, a saved answer read back part by
 * part, and that a survey with an incomplete item is not stored. Tests use the session context
 * from PruebaApp and call EncuestaDBO's static methods directly.
 */
package com.lansator.queop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansator.queop.dbo.Conexion;
import com.lansator.queop.dbo.EncuestaDBO;
import com.lansator.queop.dboJSON.EncuestaJSON;
import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ItemDobleClickDTO;
import com.lansator.queop.dto.ListadoEncuestasDTO;
import com.lansator.queop.dto.RespuestaDTO;
import com.lansator.queop.dto.RespuestaDcDTO;
import com.lansator.queop.dto.RespuestaNpsDTO;
import com.lansator.queop.dto.RespuestaPreguntaAbiertaDTO;
import com.lansator.queop.dto.RespuestaPreguntaMultiple;
import com.lansator.queop.dto.UsuarioDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConexionTest extends PruebaApp {

	@Test
	public void elEsquemaCreaSusTablasYGuardaCadaParteDeUnaRespuesta() {
		SQLiteDatabase db = new Conexion(session, null).getReadableDatabase();
		assertEquals(Constantes.dbVersion, db.getVersion());
		// sqlite_sequence and android_metadata are created by SQLite and Android themselves, so
		// excluding them leaves only the app's tables, sorted by name.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence'"
				+ " AND name <> 'android_metadata' ORDER BY name", null);
		List<String> tablas = new ArrayList<String>();
		while (c.moveToNext()) {
			tablas.add(c.getString(0));
		}
		c.close();
		db.close();
		assertEquals(Arrays.asList("encuesta", "encuestaDobleClick", "logCierre", "opcionPreguntaMultiple",
				"preguntaAbierta", "preguntaEncuesta", "preguntaMultiple", "puntoDeControl", "respuesta",
				"respuestaAbierta", "respuestaOpcion", "respuestaPreguntaMultiple", "usuario", "usuarioEncuesta"), tablas);

		// Fills one answer with each kind of part: assignment, comment, terms, NPS, double-click,
		// one open and one multiple-choice answer, so the round trip covers each of them.
		RespuestaDTO respuesta = new RespuestaDTO();
		respuesta.setIdAsignacion(101);
		respuesta.setComentario("Hola");
		respuesta.setTipoComentario(Constantes.opcionSugerencia);
		respuesta.setTerminos(1);
		RespuestaNpsDTO nps = new RespuestaNpsDTO();
		nps.setValor(7);
		respuesta.setRespuestaNps(nps);
		RespuestaDcDTO dc = new RespuestaDcDTO();
		dc.setValor("3");
		dc.setResp(601);
		respuesta.setRespuestaDc(dc);
		RespuestaPreguntaAbiertaDTO abierta = new RespuestaPreguntaAbiertaDTO();
		abierta.setIdPregunta(31);
		abierta.setRespuesta("Ana");
		respuesta.getrPreguntasAbiertas().add(abierta);
		RespuestaPreguntaMultiple multiple = new RespuestaPreguntaMultiple();
		multiple.setIdPreguntaMultiple(21);
		multiple.setIdOpcionPreguntaMultiple(213);
		respuesta.setRespuestaPreguntaMultiple(new ArrayList<RespuestaPreguntaMultiple>(Arrays.asList(multiple)));
		EncuestaDBO.guardaRespuesta(respuesta, session);

		// The answer just stored is the one pending upload, and each part must come back with the
		// values set above.
		RespuestaDTO leida = EncuestaDBO.getRespuestaNoUploaded(session);
		assertEquals(101, leida.getIdAsignacion());
		assertEquals("Hola", leida.getComentario());
		assertEquals(Constantes.opcionSugerencia, leida.getTipoComentario());
		assertEquals(1, leida.getTerminos());
		assertEquals(7, leida.getRespuestaNps().getValor());
		assertEquals("3", leida.getRespuestaDc().getValor());
		assertEquals(601, leida.getRespuestaDc().getResp());
		assertEquals("Ana", leida.getrPreguntasAbiertas().get(0).getRespuesta());
		assertEquals(213, leida.getRespuestaPreguntaMultiple().get(0).getIdOpcionPreguntaMultiple());
		// The single comment, Hola, is counted as waiting to be uploaded.
		assertEquals(1, EncuestaDBO.countComentariosPorSubir(session));
	}

	@Test
	public void unaEncuestaGuardadaAMediasNoQuedaYUnaSinLogoSeLee() throws Exception {
		EncuestaDTO encuesta = EncuestaJSON.getEncuesta("lista-3", session);
		// The logo is cleared to show that a survey without one still saves and reads back.
		encuesta.setLogo(null);
		ItemDobleClickDTO item = encuesta.getItemsDobleClick()[5];
		String imagen = item.getImagen();
		// Nulling the sixth item's image makes the save below store nothing, not a partial survey.
		item.setImagen(null, session, item.getTipo());
		EncuestaDBO.guardaEncuestaByEncuesta(encuesta, null, session);
		assertNull(EncuestaDBO.getEncuestaById(3, session));

		ListadoEncuestasDTO asignada = new ListadoEncuestasDTO();
		asignada.setIdEncuesta(3);
		asignada.setHash("lista-3");
		UsuarioDTO usuario = new UsuarioDTO();
		usuario.setIdUsuario(1);
		// Assigning survey 3 with assignment 103 to user 1 still leaves no survey readable by
		// hash.
		EncuestaDBO.asignaEncuesta(asignada, usuario, session, 103);
		assertNull(EncuestaDBO.getEncuestaByHash("lista-3", session));

		// With the image restored the same save succeeds, and the survey read back keeps a null
		// logo, all six items and the 103 set by the earlier assignment.
		item.setImagen(imagen, session, item.getTipo());
		EncuestaDBO.guardaEncuestaByEncuesta(encuesta, null, session);
		EncuestaDTO guardada = EncuestaDBO.getEncuestaByHash("lista-3", session);
		assertNull(guardada.getLogo());
		assertEquals(6, guardada.getItemsDobleClick().length);
		assertEquals(103, guardada.getIdAsignacion());
	}
}
