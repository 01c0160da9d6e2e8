/*
 * Stores downloaded surveys and their question, image and multiple-choice rows in the local SQLite
 * database, links them to users, and writes and reads back the answers collected offline until
 * each one gets a server id. Every method is static, opens its own database through Conexion and
 * closes it before returning, so no connection or cursor is shared between calls. A survey is
 * written by guardaEncuesta or guardaEncuestaByEncuesta and rebuilt as one EncuestaDTO by
 * getEncuestaById. Answers go in through guardaRespuesta and are read one at a time by
 * getRespuestaNoUploaded. An answer stays pending until actualizaRespuestaIdServidor stores a
 * non-zero server id for it.
 */
package com.lansator.queop.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.ItemDobleClickDTO;
import com.lansator.queop.dto.ListadoEncuestasDTO;
import com.lansator.queop.dto.OpcionPreguntaMultipleDTO;
import com.lansator.queop.dto.PreguntaAbiertaDTO;
import com.lansator.queop.dto.PreguntaEncuestaDTO;
import com.lansator.queop.dto.PreguntaMultipleDTO;
import com.lansator.queop.dto.RespuestaDTO;
import com.lansator.queop.dto.RespuestaDcDTO;
import com.lansator.queop.dto.RespuestaNpsDTO;
import com.lansator.queop.dto.RespuestaPreguntaAbiertaDTO;
import com.lansator.queop.dto.RespuestaPreguntaEncuestaDTO;
import com.lansator.queop.dto.RespuestaPreguntaMultiple;
import com.lansator.queop.dto.UsuarioDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Has no fields, so every piece of shared state lives in the database tables that the methods
 * below read and write.
 */
public class EncuestaDBO {
	/**
	 * Writes the survey header row and, in one transaction, its fixed questions, its open
	 * questions, its doble-click items when isDc is true, and the optional multiple-choice
	 * question with its options. It then records the user assignment. Child rows are keyed by
	 * encuesta.getIdEncuesta(), not by the row id that insertOrThrow returns, so the survey's id
	 * must already be set. Unlike guardaEncuestaByEncuesta, this method skips doble-click rows for
	 * surveys without dc and always calls asignaEncuesta.
	 */
	public static void guardaEncuesta(EncuestaDTO encuesta, UsuarioDTO usuario, ListadoEncuestasDTO detalle,
			Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("idEncuesta", encuesta.getIdEncuesta());
			values.put("nombre", encuesta.getNombre());
			values.put("bienvenida", encuesta.getBienvenida());
			values.put("despedida", encuesta.getDespedida());
			values.put("maximo", encuesta.getMaximo());
			// Boolean flags such as isBuzon, dc and nps are bound by SQLite as integers, which is
			// why getEncuestaById reads them back with getInt and compares them with 1 or with
			// zero.
			values.put("isBuzon", encuesta.isBuzon());
			values.put("dc", encuesta.isDc());
			values.put("tipoDc", encuesta.getTipoDc());
			values.put("preguntaDc", encuesta.getPreguntaDc());
			values.put("preguntaPromotorDc", encuesta.getPreguntaPromotorDc());
			values.put("preguntaNeutroDc", encuesta.getPreguntaNeutroDc());
			values.put("preguntaDetractorDc", encuesta.getPreguntaDetractorDc());
			values.put("tipoSelectorDc", encuesta.getTipoSelectorDc());
			values.put("preguntaOtroPromotorDc", encuesta.getPreguntaOtroPromotorDc());
			values.put("preguntaOtroNeutroDc", encuesta.getPreguntaOtroNeutroDc());
			values.put("preguntaOtroDetractorDc", encuesta.getPreguntaOtroDetractorDc());
			values.put("nps", encuesta.isNps());
			values.put("tipoNps", encuesta.getTipoNps());
			values.put("preguntaNps", encuesta.getPreguntaNPS());
			values.put("preguntaPromotor", encuesta.getPreguntaPromotor());
			values.put("preguntaNeutro", encuesta.getPreguntaNeutro());
			values.put("preguntaDetractor", encuesta.getPreguntaDetractor());
			values.put("tipoBienvenida", encuesta.getTipoBienvenida());
			values.put("preguntaBuzon", encuesta.getPreguntaBuzon());
			values.put("preguntaCampos", encuesta.getPreguntaCampos());
			values.put("tipoEncuesta", encuesta.getTipoEncuesta());
			values.put("version", encuesta.getVersion());
			values.put("idioma", encuesta.getIdioma());
			values.put("timeoutReinicio", encuesta.getTimeoutReinicio());
			values.put("tieneTerminos", encuesta.getTieneTerminos());
			values.put("terminos", encuesta.getTerminos());
			values.put("tipoIconos", encuesta.getTipoIconos());
			// Base64.decode throws NullPointerException when the logo string is null. Catching it
			// here leaves the logo key out of values, so the survey row is stored without a logo
			// instead of the whole save failing.
			try {
				values.put("logo", Base64.decode(encuesta.getLogo(), Base64.DEFAULT));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// The survey and its child rows are written in one transaction, so an exception part
			// way through stores none of them.
			db.beginTransactionNonExclusive();
			try {
				// insertOrThrow throws SQLException when the header row cannot be stored. That
				// skips every child insert and setTransactionSuccessful, so endTransaction rolls
				// back. The child rows use insert, which returns -1 on failure instead of
				// throwing, so one rejected child row does not stop the others.
				long id_encuesta = db.insertOrThrow("encuesta", null, values);
				// getPreguntasEncuesta() and getPreguntasAbiertas() are read with no null check,
				// so both arrays must be present, although they may be empty. A null array throws
				// inside the try and rolls back the whole survey.
				if (id_encuesta != -1) {
					// Guarda las asociaciones de cada pregunta de la encuesta
					for (int i = 0; i < encuesta.getPreguntasEncuesta().length; i++) {
						// values is reused for every table. clear() drops the survey header
						// columns before each child row, because otherwise those columns would be
						// sent to preguntaEncuesta and the insert would be rejected.
						values.clear();
						values.put("idPregunta", encuesta.getPreguntasEncuesta()[i].getIdPregunta());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntasEncuesta()[i].getPregunta());
						// fija is written as an explicit 1 or 0, and getEncuestaById treats only
						// exactly 1 as true.
						values.put("fija", encuesta.getPreguntasEncuesta()[i].isFija() ? 1 : 0);
						values.put("orden", encuesta.getPreguntasEncuesta()[i].getOrden());
						db.insert("preguntaEncuesta", null, values);
					}
					// Guarda todas las preguntas abiertas de una encuesta
					for (int i = 0; i < encuesta.getPreguntasAbiertas().length; i++) {
						values.clear();
						values.put("idPregunta", encuesta.getPreguntasAbiertas()[i].getIdPregunta());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntasAbiertas()[i].getPregunta());
						values.put("largoMaximo", encuesta.getPreguntasAbiertas()[i].getLargoMaximo());
						// The four obligation flags are written as 1 or 0. The reader turns any
						// value above zero into true for them, while validar and esCampoInicial
						// count as true only when they are exactly 1.
						values.put("esObligatorio", encuesta.getPreguntasAbiertas()[i].isObligatorio() ? 1 : 0);
						values.put("esObligatorioFelicitacion",
								encuesta.getPreguntasAbiertas()[i].isObligatorioFelicitacion() ? 1 : 0);
						values.put("esObligatorioSugerencia",
								encuesta.getPreguntasAbiertas()[i].isObligatorioSugerencia() ? 1 : 0);
						values.put("esObligatorioReclamo",
								encuesta.getPreguntasAbiertas()[i].isObligatorioReclamo() ? 1 : 0);
						values.put("orden", encuesta.getPreguntasAbiertas()[i].getOrden());
						values.put("html", encuesta.getPreguntasAbiertas()[i].getHtml());
						values.put("tipoPregunta", encuesta.getPreguntasAbiertas()[i].getTipoPregunta());
						values.put("validar", encuesta.getPreguntasAbiertas()[i].isValidar() ? 1 : 0);
						values.put("largoMinimo", encuesta.getPreguntasAbiertas()[i].getLargoMinimo());
						values.put("esCampoInicial", encuesta.getPreguntasAbiertas()[i].isCampoInicial() ? 1 : 0);
						values.put("itemsPAI", encuesta.getPreguntasAbiertas()[i].getItemsPAI());
						db.insert("preguntaAbierta", null, values);
					}
					// Doble-click items are written only for surveys with dc set. When dc is
					// false, getItemsDobleClick() is not touched at all and may be null.
					if (encuesta.isDc()) {
						// Guarda todas las imagenes de una encuesta
						for (int i = 0; i < encuesta.getItemsDobleClick().length; i++) {
							values.clear();
							values.put("ie", encuesta.getItemsDobleClick()[i].getIe());
							values.put("idEncuesta", encuesta.getIdEncuesta());
							values.put("tipo", encuesta.getItemsDobleClick()[i].getTipo());
							values.put("id", encuesta.getItemsDobleClick()[i].getId());
							values.put("texto", encuesta.getItemsDobleClick()[i].getTexto());
							// Each image arrives as Base64 text and is stored as a blob, which
							// getEncuestaById encodes back into text. The decode sits inside the
							// outer try, so a null or malformed image string throws and rolls back
							// the whole survey.
							values.put("imagen",
									Base64.decode(encuesta.getItemsDobleClick()[i].getImagen(), Base64.DEFAULT));
							values.put("temp", encuesta.getItemsDobleClick()[i].getTemp());
							db.insert("encuestaDobleClick", null, values);
						}
					}
					// Guarda la pregunta tipo selección múltiple
					if (encuesta.getPreguntaMultiple() != null) {
						values.clear();
						values.put("idPreguntaMultiple", encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntaMultiple().getPregunta());
						values.put("estado", encuesta.getPreguntaMultiple().getEstado());
						values.put("tipo", encuesta.getPreguntaMultiple().getTipo());
						// At most one multiple-choice question is stored per survey. Its options
						// are linked through idPreguntaMultiple, not idEncuesta, which is why
						// eliminarEncuestaById has to load the survey to find them.
						db.insert("preguntaMultiple", null, values);
						// Guarda las opciones multiple
						if (encuesta.getPreguntaMultiple().getOpciones() != null) {
							if (encuesta.getPreguntaMultiple().getOpciones().length > 0) {
								for (int i = 0; i < encuesta.getPreguntaMultiple().getOpciones().length; i++) {
									values.clear();
									values.put("idOpcionPreguntaMultiple",
											encuesta.getPreguntaMultiple().getOpciones()[i]
													.getIdOpcionPreguntaMultiple());
									values.put("idPreguntaMultiple",
											encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
									values.put("opcion", encuesta.getPreguntaMultiple().getOpciones()[i].getOpcion());
									values.put("orden", encuesta.getPreguntaMultiple().getOpciones()[i].getOrden());
									values.put("estado", encuesta.getPreguntaMultiple().getOpciones()[i].getEstado());
									db.insert("opcionPreguntaMultiple", null, values);
								}
							}
						}
					}
				}
				// This is reached only when nothing above threw. Without this call, endTransaction
				// discards every insert made since beginTransactionNonExclusive.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// Any exception, including SQLException from insertOrThrow, is only printed. The
				// method returns normally either way, and a failed save shows up only in the log
				// output.
				e.printStackTrace();
			}
			// endTransaction commits when setTransactionSuccessful was called and rolls back
			// otherwise. It must run before close, so the connection is not closed while the
			// transaction is still open.
			db.endTransaction();
			db.close();
			// asignaEncuesta opens its own database, so it runs after this connection is closed.
			// It runs whether or not the transaction committed, and the assignment id it receives
			// comes from the survey DTO, not from detalle.
			asignaEncuesta(detalle, usuario, ctx, encuesta.getIdAsignacion());
		}
	}

	/**
	 * Stores the same survey rows as guardaEncuesta, in one transaction, with two differences:
	 * doble-click items are written whatever isDc holds, and no user assignment is recorded
	 * afterwards.
	 */
	public static void guardaEncuestaByEncuesta(EncuestaDTO encuesta, UsuarioDTO usuario, Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("idEncuesta", encuesta.getIdEncuesta());
			values.put("nombre", encuesta.getNombre());
			values.put("bienvenida", encuesta.getBienvenida());
			values.put("despedida", encuesta.getDespedida());
			values.put("maximo", encuesta.getMaximo());
			values.put("isBuzon", encuesta.isBuzon());
			values.put("dc", encuesta.isDc());
			values.put("tipoDc", encuesta.getTipoDc());
			values.put("preguntaDc", encuesta.getPreguntaDc());
			values.put("preguntaPromotorDc", encuesta.getPreguntaPromotorDc());
			values.put("preguntaNeutroDc", encuesta.getPreguntaNeutroDc());
			values.put("preguntaDetractorDc", encuesta.getPreguntaDetractorDc());
			values.put("tipoSelectorDc", encuesta.getTipoSelectorDc());
			values.put("preguntaOtroPromotorDc", encuesta.getPreguntaOtroPromotorDc());
			values.put("preguntaOtroNeutroDc", encuesta.getPreguntaOtroNeutroDc());
			values.put("preguntaOtroDetractorDc", encuesta.getPreguntaOtroDetractorDc());
			values.put("nps", encuesta.isNps());
			values.put("tipoNps", encuesta.getTipoNps());
			values.put("preguntaNps", encuesta.getPreguntaNPS());
			values.put("preguntaPromotor", encuesta.getPreguntaPromotor());
			values.put("preguntaNeutro", encuesta.getPreguntaNeutro());
			values.put("preguntaDetractor", encuesta.getPreguntaDetractor());
			values.put("tipoBienvenida", encuesta.getTipoBienvenida());
			values.put("preguntaBuzon", encuesta.getPreguntaBuzon());
			values.put("preguntaCampos", encuesta.getPreguntaCampos());
			values.put("tipoEncuesta", encuesta.getTipoEncuesta());
			values.put("version", encuesta.getVersion());
			values.put("idioma", encuesta.getIdioma());
			values.put("timeoutReinicio", encuesta.getTimeoutReinicio());
			values.put("tieneTerminos", encuesta.getTieneTerminos());
			values.put("terminos", encuesta.getTerminos());
			values.put("tipoIconos", encuesta.getTipoIconos());
			try {
				values.put("logo", Base64.decode(encuesta.getLogo(), Base64.DEFAULT));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			db.beginTransactionNonExclusive();
			try {
				// The transaction rules match guardaEncuesta: an exception anywhere before
				// setTransactionSuccessful leaves none of this survey's rows stored.
				long id_encuesta = db.insertOrThrow("encuesta", null, values);
				if (id_encuesta != -1) {
					// Guarda las asociaciones de cada pregunta de la encuesta
					for (int i = 0; i < encuesta.getPreguntasEncuesta().length; i++) {
						values.clear();
						values.put("idPregunta", encuesta.getPreguntasEncuesta()[i].getIdPregunta());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntasEncuesta()[i].getPregunta());
						values.put("fija", encuesta.getPreguntasEncuesta()[i].isFija() ? 1 : 0);
						values.put("orden", encuesta.getPreguntasEncuesta()[i].getOrden());
						db.insert("preguntaEncuesta", null, values);
					}
					// Guarda todas las preguntas abiertas de una encuesta
					for (int i = 0; i < encuesta.getPreguntasAbiertas().length; i++) {
						values.clear();
						values.put("idPregunta", encuesta.getPreguntasAbiertas()[i].getIdPregunta());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntasAbiertas()[i].getPregunta());
						values.put("largoMaximo", encuesta.getPreguntasAbiertas()[i].getLargoMaximo());
						values.put("esObligatorio", encuesta.getPreguntasAbiertas()[i].isObligatorio() ? 1 : 0);
						values.put("esObligatorioFelicitacion",
								encuesta.getPreguntasAbiertas()[i].isObligatorioFelicitacion() ? 1 : 0);
						values.put("esObligatorioSugerencia",
								encuesta.getPreguntasAbiertas()[i].isObligatorioSugerencia() ? 1 : 0);
						values.put("esObligatorioReclamo",
								encuesta.getPreguntasAbiertas()[i].isObligatorioReclamo() ? 1 : 0);
						values.put("orden", encuesta.getPreguntasAbiertas()[i].getOrden());
						values.put("html", encuesta.getPreguntasAbiertas()[i].getHtml());
						values.put("tipoPregunta", encuesta.getPreguntasAbiertas()[i].getTipoPregunta());
						values.put("validar", encuesta.getPreguntasAbiertas()[i].isValidar() ? 1 : 0);
						values.put("largoMinimo", encuesta.getPreguntasAbiertas()[i].getLargoMinimo());
						values.put("esCampoInicial", encuesta.getPreguntasAbiertas()[i].isCampoInicial() ? 1 : 0);
						values.put("itemsPAI", encuesta.getPreguntasAbiertas()[i].getItemsPAI());
						db.insert("preguntaAbierta", null, values);
					}
					// Guarda todas las imagenes de una encuesta
					for (int i = 0; i < encuesta.getItemsDobleClick().length; i++) {
						// Because this loop runs whatever isDc holds, getItemsDobleClick() must be
						// non-null even for surveys without dc. A null array throws here and rolls
						// back the survey.
						values.clear();
						values.put("ie", encuesta.getItemsDobleClick()[i].getIe());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("tipo", encuesta.getItemsDobleClick()[i].getTipo());
						values.put("id", encuesta.getItemsDobleClick()[i].getId());
						values.put("texto", encuesta.getItemsDobleClick()[i].getTexto());
						// This decode is not inside the NullPointerException guard. A null image
						// throws, the outer catch ends the remaining child inserts, and the
						// transaction is rolled back, so no row of the survey stays stored.
						values.put("imagen", Base64.decode(encuesta.getItemsDobleClick()[i].getImagen(), Base64.DEFAULT));
						values.put("temp", encuesta.getItemsDobleClick()[i].getTemp());
						db.insert("encuestaDobleClick", null, values);
					}
					// Guarda la pregunta tipo selección múltiple
					if (encuesta.getPreguntaMultiple() != null) {
						values.clear();
						values.put("idPreguntaMultiple", encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntaMultiple().getPregunta());
						values.put("estado", encuesta.getPreguntaMultiple().getEstado());
						values.put("tipo", encuesta.getPreguntaMultiple().getTipo());
						db.insert("preguntaMultiple", null, values);
						// Guarda las opciones multiple
						if (encuesta.getPreguntaMultiple().getOpciones() != null) {
							if (encuesta.getPreguntaMultiple().getOpciones().length > 0) {
								for (int i = 0; i < encuesta.getPreguntaMultiple().getOpciones().length; i++) {
									values.clear();
									values.put("idOpcionPreguntaMultiple",
											encuesta.getPreguntaMultiple().getOpciones()[i]
													.getIdOpcionPreguntaMultiple());
									values.put("idPreguntaMultiple",
											encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
									values.put("opcion", encuesta.getPreguntaMultiple().getOpciones()[i].getOpcion());
									values.put("orden", encuesta.getPreguntaMultiple().getOpciones()[i].getOrden());
									values.put("estado", encuesta.getPreguntaMultiple().getOpciones()[i].getEstado());
									db.insert("opcionPreguntaMultiple", null, values);
								}
							}
						}
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Asignamos una encuesta al usuario
	 * 
	 * @param encuesta  ListadoEncuesta con el dto final
	 * @param usuario   Usuario cual le quedara asignada la encuesta(dto)
	 * @param ctx       Contexto de la aplicacion
	 * @param idAsigEnt idAsignacion entregado por el servidor
	 */
	public static void asignaEncuesta(ListadoEncuestasDTO encuesta, UsuarioDTO usuario, Context ctx, int idAsigEnt) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			// When encuesta is null, nothing is inserted and only the database is opened and
			// closed. usuario is dereferenced only when encuesta is present.
			ContentValues values = new ContentValues();
			// Verificamos que no estemos insertando encuestas repetidas
			if (encuesta != null) {
				// getDetalleAsignacionByHash matches on user id and survey id, not on hash. A
				// second assignment of the same survey to the same user is therefore skipped even
				// if its hash or idAsignacion differ. That lookup opens and closes its own
				// database while this one is still open.
				if (getDetalleAsignacionByHash(usuario.getIdUsuario(), encuesta.getIdEncuesta(), ctx) == null) {
					values.clear();
					values.put("idUsuario", usuario.getIdUsuario());
					values.put("idEncuesta", encuesta.getIdEncuesta());
					values.put("hash", encuesta.getHash());
					values.put("personal", encuesta.getPersonal());
					values.put("orden", encuesta.getOrden());
					// The assignment id comes from the caller rather than from encuesta.
					// getEncuestaByHash later copies it from this row onto the loaded survey.
					values.put("idAsignacion", idAsigEnt);
					db.insert("usuarioEncuesta", null, values);
				}
			}
			db.close();
		}
	}

	/**
	 * Obtenemos toda la encuesta y todos los registros inclusos segun su idEncuesta
	 * 
	 * @param idEncuesta idEncuesta del que queremos obtener todo su contenido
	 * @param ctx        Contexto de la aplicacion
	 * 
	 * @return EncuestaDTO cual contiene todos los datos de la encuesta
	 */
	public static EncuestaDTO getEncuestaById(int idEncuesta, Context ctx) {
		System.out.println("getEncuestaById: id_encuesta = " + idEncuesta);
		// Rebuilds the full survey from the header row and its child tables. It returns null when
		// no header row matches the id, and in that case none of the child queries run. Column
		// indexes in each cursor follow the order of the column arrays, so a column added to an
		// array must be read at its matching index.
		EncuestaDTO encuesta = null;
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			String[] columnsEncuesta = { "idEncuesta", "nombre", "bienvenida", "despedida", "maximo", "isBuzon", "logo",
					"nps", "tipoNps", "preguntaNps", "preguntaPromotor", "preguntaNeutro", "preguntaDetractor",
					"tipoBienvenida", "preguntaBuzon", "preguntaCampos", "tipoEncuesta", "version", "idioma",
					"timeoutReinicio", "tieneTerminos", "terminos", "tipoIconos", "dc", "tipoDc", "preguntaDc",
					"preguntaPromotorDc", "preguntaNeutroDc", "preguntaDetractorDc", "tipoSelectorDc",
					"preguntaOtroPromotorDc", "preguntaOtroNeutroDc", "preguntaOtroDetractorDc" };
			// The id is an int, so concatenating it into the where clause produces a plain numeric
			// comparison.
			String whereEncuesta = "idEncuesta = " + idEncuesta;
			Cursor c = db.query("encuesta", columnsEncuesta, whereEncuesta, null, null, null, null);
			if (c.moveToFirst()) {
				encuesta = new EncuestaDTO();
				encuesta.setIdEncuesta(c.getInt(0));
				encuesta.setNombre(c.getString(1));
				encuesta.setBienvenida(c.getString(2));
				encuesta.setDespedida(c.getString(3));
				encuesta.setMaximo(c.getInt(4));
				// isBuzon counts as true for any positive value, while nps and dc below need
				// exactly 1.
				encuesta.setBuzon(c.getInt(5) > 0 ? true : false);
				// The logo blob is turned back into Base64 text, the same form guardaEncuesta
				// receives it in; a survey stored without a logo gets a null logo.
				encuesta.setLogo(c.isNull(6) ? null : Base64.encodeToString(c.getBlob(6), Base64.DEFAULT));
				encuesta.setNps(c.getInt(7) == 1 ? true : false);
				encuesta.setTipoNps(c.getInt(8));
				encuesta.setPreguntaNPS(c.getString(9));
				encuesta.setPreguntaPromotor(c.getString(10));
				encuesta.setPreguntaNeutro(c.getString(11));
				encuesta.setPreguntaDetractor(c.getString(12));
				encuesta.setTipoBienvenida(c.getInt(13));
				encuesta.setPreguntaBuzon(c.getString(14));
				encuesta.setPreguntaCampos(c.getString(15));
				encuesta.setTipoEncuesta(c.getInt(16));
				encuesta.setVersion(c.getInt(17));
				encuesta.setIdioma(c.getInt(18));
				encuesta.setTimeoutReinicio(c.getInt(19));
				encuesta.setTieneTerminos(c.getInt(20));
				encuesta.setTerminos(c.getString(21));
				encuesta.setTipoIconos(c.getInt(22));
				encuesta.setDc(c.getInt(23) == 1 ? true : false);
				encuesta.setTipoDc(c.getInt(24));
				encuesta.setPreguntaDc(c.getString(25));
				encuesta.setPreguntaPromotorDc(c.getString(26));
				encuesta.setPreguntaNeutroDc(c.getString(27));
				encuesta.setPreguntaDetractorDc(c.getString(28));
				encuesta.setTipoSelectorDc(c.getInt(29));
				encuesta.setPreguntaOtroPromotorDc(c.getString(30));
				encuesta.setPreguntaOtroNeutroDc(c.getString(31));
				encuesta.setPreguntaOtroDetractorDc(c.getString(32));
				String[] columnPreguntaEncuesta = { "idPregunta", "pregunta", "fija", "orden" };
				String wherePreguntaEncuesta = "idEncuesta = " + encuesta.getIdEncuesta();
				Cursor pecuesta = db.query("preguntaEncuesta", columnPreguntaEncuesta, wherePreguntaEncuesta, null,
						null, null, null);
				// The array is sized from getCount(), so a survey with no rows gets an empty array
				// rather than null. That matches the unguarded length reads in the save methods.
				// No orderBy is given, so the questions come back in whatever order SQLite returns
				// them.
				PreguntaEncuestaDTO[] preguntasEncuesta = new PreguntaEncuestaDTO[pecuesta.getCount()];
				if (pecuesta.moveToFirst()) {
					int itr = 0;
					do {
						PreguntaEncuestaDTO pregunta = new PreguntaEncuestaDTO();
						pregunta.setIdPregunta(pecuesta.getInt(0));
						pregunta.setPregunta(pecuesta.getString(1));
						pregunta.setFija(pecuesta.getInt(2) == 1 ? true : false);
						pregunta.setOrden(pecuesta.getInt(3));
						preguntasEncuesta[itr++] = pregunta;
					} while (pecuesta.moveToNext());
				}
				pecuesta.close();
				encuesta.setPreguntasEncuesta(preguntasEncuesta);
				String[] columnasPreguntaAbierta = { "idPregunta", "pregunta", "largoMaximo", "esObligatorio", "orden",
						"html", "tipoPregunta", "validar", "largoMinimo", "esCampoInicial",
						"esObligatorioFelicitacion", "esObligatorioSugerencia", "esObligatorioReclamo", "itemsPAI" };
				String wherePreguntaAbierta = "idEncuesta = " + encuesta.getIdEncuesta();
				// Open questions, unlike the fixed ones above, are sorted by orden ascending, so
				// the array index follows the stored order value.
				Cursor pregAbierta = db.query("preguntaAbierta", columnasPreguntaAbierta, wherePreguntaAbierta, null,
						null, null, "orden ASC");
				PreguntaAbiertaDTO[] preguntasAbiertas = new PreguntaAbiertaDTO[pregAbierta.getCount()];
				if (pregAbierta.moveToFirst()) {
					int itr = 0;
					do {
						PreguntaAbiertaDTO pregunta = new PreguntaAbiertaDTO();
						pregunta.setIdPregunta(pregAbierta.getInt(0));
						pregunta.setPregunta(pregAbierta.getString(1));
						pregunta.setLargoMaximo(pregAbierta.getInt(2));
						pregunta.setObligatorio((pregAbierta.getInt(3) > 0 ? true : false));
						pregunta.setOrden(pregAbierta.getInt(4));
						pregunta.setHtml(pregAbierta.getString(5));
						pregunta.setTipoPregunta(pregAbierta.getInt(6));
						pregunta.setValidar(pregAbierta.getInt(7) == 1 ? true : false);
						pregunta.setLargoMinimo(pregAbierta.getInt(8));
						pregunta.setCampoInicial(pregAbierta.getInt(9) == 1 ? true : false);
						pregunta.setObligatorioFelicitacion(pregAbierta.getInt(10) > 0 ? true : false);
						pregunta.setObligatorioSugerencia(pregAbierta.getInt(11) > 0 ? true : false);
						pregunta.setObligatorioReclamo(pregAbierta.getInt(12) > 0 ? true : false);
						pregunta.setItemsPAI(pregAbierta.getString(13));
						preguntasAbiertas[itr++] = pregunta;
					} while (pregAbierta.moveToNext());
				}
				pregAbierta.close();
				encuesta.setPreguntasAbiertas(preguntasAbiertas);

				// Numero de imagenes en cada categoria para el doble click
				int numImgNeg = 0, numImgNeu = 0, numImgPos = 0;
				// Three count queries split the doble-click rows by tipo 0, 1 and 2. The counts
				// are attached to every item built below.
				String[] columnsNegativo = { "ie" }, columnsNeutro = { "ie" }, columnsPositivo = { "ie" };
				String whereNegativo = "idEncuesta = " + encuesta.getIdEncuesta() + " and tipo = 0";
				String whereNeutro = "idEncuesta = " + encuesta.getIdEncuesta() + " and tipo = 1";
				String wherePositivo = "idEncuesta = " + encuesta.getIdEncuesta() + " and tipo = 2";
				Cursor cNegativo = db.query("encuestaDobleClick", columnsNegativo, whereNegativo, null, null, null,
						null);
				Cursor cNeutro = db.query("encuestaDobleClick", columnsNeutro, whereNeutro, null, null, null, null);
				Cursor cPositivo = db.query("encuestaDobleClick", columnsPositivo, wherePositivo, null, null, null,
						null);
				numImgNeg = cNegativo.getCount();
				numImgNeu = cNeutro.getCount();
				numImgPos = cPositivo.getCount();
				cNegativo.close();
				cNeutro.close();
				cPositivo.close();

				String[] columnEncuestaDobleClick = { "ie", "idEncuesta", "tipo", "id", "texto", "imagen", "temp" };
				String whereEncuestaDobleClick = "idEncuesta = " + encuesta.getIdEncuesta();
				Cursor itemscuesta = db.query("encuestaDobleClick", columnEncuestaDobleClick, whereEncuestaDobleClick,
						null, null, null, null);
				// Rows must have tipo 0, 1 or 2, because the array length is the sum of the three
				// counts and the loop writes one slot per row. Example: 2 rows of tipo 0, 1 of
				// tipo 1 and 3 of tipo 2 give an array of 6, and each of the 6 items carries
				// numImgNeg 2, numImgNeu 1 and numImgPos 3.
				ItemDobleClickDTO[] itemsDobleClick = new ItemDobleClickDTO[numImgNeg + numImgNeu + numImgPos];
				if (itemscuesta.moveToFirst()) {
					int itr = 0;
					do {
						ItemDobleClickDTO item = new ItemDobleClickDTO();
						item.setNumImgNeg(numImgNeg);
						item.setNumImgNeu(numImgNeu);
						item.setNumImgPos(numImgPos);
						item.setIe(itemscuesta.getInt(0));
						item.setIdEncuesta(itemscuesta.getInt(1));
						item.setTipo(itemscuesta.getInt(2));
						item.setId(itemscuesta.getInt(3));
						item.setTexto(itemscuesta.getString(4));
						// setImagen receives the re-encoded image together with ctx and the item's
						// tipo. It reads tipo back through getTipo(), which is why setTipo must
						// run before it.
						item.setImagen(Base64.encodeToString(itemscuesta.getBlob(5), Base64.DEFAULT), ctx,
								item.getTipo());
						item.setTemp(itemscuesta.getString(6));
						itemsDobleClick[itr++] = item;
					} while (itemscuesta.moveToNext());
				}
				itemscuesta.close();
				encuesta.setItemsDobleClick(itemsDobleClick);

				// Obtenemos pregunta tipo selección múltiple
				String[] columnsPreguntaMultiple = { "idPreguntaMultiple", "pregunta", "estado", "tipo" };
				String wherePreguntaMultiple = "idEncuesta = " + encuesta.getIdEncuesta();
				Cursor c_pMultiple = db.query("preguntaMultiple", columnsPreguntaMultiple, wherePreguntaMultiple, null,
						null, null, null);
				// Only the first preguntaMultiple row of the survey is read, which matches the
				// single question the save methods store.
				if (c_pMultiple.moveToFirst()) {
					PreguntaMultipleDTO preguntaMultiple = new PreguntaMultipleDTO();
					preguntaMultiple.setIdPreguntaMultiple(c_pMultiple.getInt(0));
					preguntaMultiple.setPregunta(c_pMultiple.getString(1));
					preguntaMultiple.setEstado(c_pMultiple.getInt(2));
					preguntaMultiple.setTipo(c_pMultiple.getInt(3));
					// Opciones de la pregunta
					String[] opcionesColumn = { "idOpcionPreguntaMultiple", "opcion", "orden", "estado" };
					String opcionesWhere = "idPreguntaMultiple = " + preguntaMultiple.getIdPreguntaMultiple();
					Cursor c_opciones = db.query("opcionPreguntaMultiple", opcionesColumn, opcionesWhere, null, null,
							null, "orden ASC");
					// setOpciones is called only when at least one option row exists. A question
					// with no options therefore never gets an empty array from here, and
					// eliminarEncuestaById checks getOpciones() for null before looping.
					if (c_opciones.moveToFirst()) {
						OpcionPreguntaMultipleDTO[] opciones = new OpcionPreguntaMultipleDTO[c_opciones.getCount()];
						int opcCont = 0;
						do {
							OpcionPreguntaMultipleDTO opc = new OpcionPreguntaMultipleDTO();
							opc.setIdOpcionPreguntaMultiple(c_opciones.getInt(0));
							opc.setOpcion(c_opciones.getString(1));
							opc.setOrden(c_opciones.getInt(2));
							opc.setEstado(c_opciones.getInt(3));
							opciones[opcCont++] = opc;
						} while (c_opciones.moveToNext());
						preguntaMultiple.setOpciones(opciones);
					}
					c_opciones.close();
					encuesta.setPreguntaMultiple(preguntaMultiple);
				}
				c_pMultiple.close();
			}
			// The header cursor is closed only after every child query, since the child queries
			// run while it is still open. Each child cursor is closed right after it has been
			// read.
			c.close();
			db.close();
		}
		return encuesta;
	}

	public static EncuestaDTO getEncuestaByHash(String hash, Context ctx) {
		EncuestaDTO encuesta = null;
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			String[] columnas = { "idEncuesta", "idAsignacion" };
			// The hash is bound as a selection argument rather than concatenated, so its text is
			// matched literally.
			String where = "hash = ?";
			Cursor c = db.query("usuarioEncuesta", columnas, where, new String[] { String.valueOf(hash) }, null, null,
					null);
			// Only the first matching assignment is used, whichever user it belongs to. The survey
			// is then loaded in full through getEncuestaById, which opens a second database while
			// this cursor is still open.
			if (c.moveToFirst()) {
				encuesta = getEncuestaById(c.getInt(0), ctx);
				// idAsignacion comes from usuarioEncuesta, not from the survey tables, because the
				// same survey can be assigned more than once. An assignment whose survey is not
				// stored gives null.
				if (encuesta != null) {
					encuesta.setIdAsignacion(c.getInt(1));
				}
			}
			c.close();
		}
		db.close();
		return encuesta;
	}

	/**
	 * Obtenemos los detalles de asignación de una encuesta a un usuario
	 * 
	 * @param idUsuario  Id del usuario al que esta asignada la encuesta
	 * @param idEncuesta Id de la encuesta asignada
	 * @param ctx        Contexto de la aplicacion
	 * 
	 * @return ListadoEncuestaDTO contiene todos los detalles de la encuesta del
	 *         usuario
	 */

	public static ListadoEncuestasDTO getDetalleAsignacionByHash(int idUsuario, int idEncuesta, Context ctx) {
		ListadoEncuestasDTO detalle = null;
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			// The five names sit in one array element. query() joins the projection into the
			// SELECT text, so the cursor still has five columns and indexes 1 to 4 below line up
			// with them.
			String[] columnas = { "idUsuario,idEncuesta,personal,idAsignacion,orden" };
			String where = "idUsuario = '" + idUsuario + "' AND idEncuesta = '" + idEncuesta + "' ";
			Cursor c = db.query("usuarioEncuesta", columnas, where, null, null, null, null);

			// Only the first matching row is read. When the user has no row for the survey, null
			// is returned, and asignaEncuesta relies on that null to decide whether to insert.
			if (c.moveToFirst()) {
				detalle = new ListadoEncuestasDTO();
				detalle.setIdEncuesta(c.getInt(1));
				detalle.setPersonal(c.getString(2));
				detalle.setIdAsignacion(c.getInt(3));
				detalle.setOrden(c.getInt(4));
			}
			c.close();
			db.close();
		}
		return detalle;
	}

	/**
	 * Guardar todos los registros al clickear el boton contestar de una encuesta
	 * brindada por el encuestador
	 * 
	 * @param respuesta RespuestaDTO de la encuesta que estamos contestando en el
	 *                  momento
	 * @param ctx       Contexto de la aplicacion
	 * 
	 */
	public static void guardaRespuesta(RespuestaDTO respuesta, Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("idAsignacion", respuesta.getIdAsignacion());
			values.put("idEncuesta", respuesta.getIdEncuesta());
			values.put("idInstancia", respuesta.getIdInstancia());

			// Asigna la fecha de la respuesta a un formato valido para la base de datos
			Calendar calendar = respuesta.getFechaRespuesta();
			// This pattern is the one the three readers parse with, so the stored text
			// round-trips; a change must be made in all four places. Locale.US keeps the digits
			// ASCII whatever the device locale is. getFechaRespuesta() must be non-null.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String nueva = sdf.format(calendar.getTime());
			values.put("fechaRespuesta", nueva);
			values.put("latitud", respuesta.getLatitud());
			values.put("longitud", respuesta.getLongitud());
			values.put("comentario", respuesta.getComentario());
			values.put("tipoComentario", respuesta.getTipoComentario());
			values.put("medio", respuesta.getMedio());
			// Si la encuesta posee un NPS se agregan los campos nps + comentario nps
			if (respuesta.getRespuestaNps() != null) {
				// Without an NPS answer, valorNps and comentarioNps are left out of the insert.
				// The readers treat a NULL valorNps as "no NPS answer" and then skip building
				// RespuestaNpsDTO.
				values.put("valorNps", respuesta.getRespuestaNps().getValor());
				values.put("comentarioNps", respuesta.getRespuestaNps().getComentario());
			}
			// Si la encuesta posee un Doble Click se agregan los campos del Doble Click
			if (respuesta.getRespuestaDc() != null) {
				// The same presence rule applies to the doble-click answer: the readers look only
				// at whether valorDc is NULL, and they read valorDc as text and respDc as an int.
				values.put("valorDc", respuesta.getRespuestaDc().getValor());
				values.put("comentarioDc", respuesta.getRespuestaDc().getComentario());
				values.put("respDc", respuesta.getRespuestaDc().getResp());
			}
			values.put("terminos", respuesta.getTerminos());
			// Each insert here commits on its own, because no transaction is opened. When insert
			// returns -1 for the header row, no child rows are written.
			long idRespuesta = db.insert("respuesta", null, values);
			if (idRespuesta != -1) {
				// Guarda las respuestas de las preguntas de opciones
				for (int i = 0; i < respuesta.getrPreguntasEncuestas().size(); i++) {
					// Child rows point at the local row id returned by insert, not at any server
					// id. Both answer lists must be non-null, though they may be empty, while the
					// multiple-choice list is allowed to be null.
					RespuestaPreguntaEncuestaDTO rpe = respuesta.getrPreguntasEncuestas().get(i);
					values.clear();
					values.put("idPregunta", rpe.getIdPregunta());
					values.put("idRespuesta", idRespuesta);
					values.put("respuesta", rpe.getRespuesta());
					db.insert("respuestaOpcion", null, values);
				}
				// Guarda las preguntas abiertas
				for (int i = 0; i < respuesta.getrPreguntasAbiertas().size(); i++) {
					RespuestaPreguntaAbiertaDTO rpa = respuesta.getrPreguntasAbiertas().get(i);
					values.clear();
					values.put("idPreguntaAbierta", rpa.getIdPregunta());
					values.put("idRespuesta", idRespuesta);
					values.put("respuesta", rpa.getRespuesta());
					db.insert("respuestaAbierta", null, values);
				}
				// Guarda las opciones y la pregunta tipo selección múltiple
				if (respuesta.getRespuestaPreguntaMultiple() != null) {
					for (int i = 0; i < respuesta.getRespuestaPreguntaMultiple().size(); i++) {
						RespuestaPreguntaMultiple rpMultiple = respuesta.getRespuestaPreguntaMultiple().get(i);
						values.clear();
						values.put("idRespuesta", idRespuesta);
						values.put("idPreguntaMultiple", rpMultiple.getIdPreguntaMultiple());
						values.put("idOpcionPreguntaMultiple", rpMultiple.getIdOpcionPreguntaMultiple());
						db.insert("respuestaPreguntaMultiple", null, values);
					}
				}
			}
			db.close();
		}
	}

	/**
	 * Obtenemos la respuesta que no ha sido subida al servidor
	 * 
	 * @param ctx Contexto de la aplicacion
	 * 
	 * @return RespuestaDTO cual contiene los datos de las respuestas des de las
	 *         preguntas hasta todos los registros adherentes a esas respuestas
	 */
	public static RespuestaDTO getRespuestaNoUploaded(Context ctx) {
		RespuestaDTO respuesta = null;
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();

		if (db != null) {
			// Respuestas NO cargadas
			String[] cnRespuesta = { "idRespuesta", "idAsignacion", "idEncuesta", "idInstancia", "fechaRespuesta",
					"latitud", "longitud", "comentario", "tipoComentario", "medio", "valorNps", "comentarioNps",
					"valorDc", "comentarioDc", "respDc", "terminos" };
			// An answer counts as not uploaded while idRespuestaServidor is NULL or 0. Calling
			// actualizaRespuestaIdServidor with a non-zero id takes it out of this query.
			String wRespuesta = "idRespuestaServidor is null or idRespuestaServidor = 0";
			// The limit "0,1" means offset 0 and one row, so each call returns at most one answer.
			// No orderBy is given, so SQLite decides which pending answer comes first. After that
			// answer is marked uploaded, the next call returns another one, or null when none
			// remain.
			Cursor rEncuesta = db.query("respuesta", cnRespuesta, wRespuesta, null, null, null, null, "0,1");
			if (rEncuesta.moveToFirst()) {
				respuesta = new RespuestaDTO();
				respuesta.setIdRespuesta(rEncuesta.getInt(0));
				respuesta.setIdAsignacion(rEncuesta.getInt(1));
				respuesta.setIdEncuesta(rEncuesta.getInt(2));
				respuesta.setIdInstancia(rEncuesta.getInt(3));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Calendar calendar = Calendar.getInstance();
				try {
					// A stored date that fails to parse leaves calendar at the time of this call,
					// because Calendar.getInstance() starts at the current moment and only the
					// parse exception is caught.
					calendar.setTime(sdf.parse(rEncuesta.getString(4)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				respuesta.setFechaRespuesta(calendar);
				respuesta.setLatitud(rEncuesta.getDouble(5));
				respuesta.setLongitud(rEncuesta.getDouble(6));
				respuesta.setComentario(rEncuesta.getString(7));
				respuesta.setTipoComentario(rEncuesta.getInt(8));
				respuesta.setMedio(rEncuesta.getString(9));
				// Si no es NULL entonces tiene NPS la encuesta
				if (!rEncuesta.isNull(10)) {
					// Presence of an NPS answer is judged by valorNps alone. comentarioNps may
					// still be NULL, and it is copied as it is.
					RespuestaNpsDTO nps = new RespuestaNpsDTO();
					nps.setValor(rEncuesta.getInt(10));
					nps.setComentario(rEncuesta.getString(11));
					respuesta.setRespuestaNps(nps);
				}
				// Si no es NULL entonces tiene Doble Click la encuesta
				if (!rEncuesta.isNull(12)) {
					RespuestaDcDTO dc = new RespuestaDcDTO();
					dc.setValor(rEncuesta.getString(12));
					dc.setComentario(rEncuesta.getString(13));
					dc.setResp(rEncuesta.getInt(14));
					respuesta.setRespuestaDc(dc);
				}
				// terminos is read only by this reader. getRespuestaByidServidor and
				// getRespuestaById do not select that column.
				respuesta.setTerminos(rEncuesta.getInt(15));
				// Obtenemos las preguntas tipo opciones respondidas
				String[] cnRespuestaOpcion = { "idPregunta", "respuesta" };
				String wRespuestaOpcion = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rOpcion = db.query("respuestaOpcion", cnRespuestaOpcion, wRespuestaOpcion, null, null, null,
						null);
				if (rOpcion.moveToFirst()) {
					do {
						RespuestaPreguntaEncuestaDTO rpeDTO = new RespuestaPreguntaEncuestaDTO();
						rpeDTO.setIdPregunta(rOpcion.getInt(0));
						rpeDTO.setRespuesta(rOpcion.getInt(1));
						// Rows are appended to the list the DTO already holds, so
						// getrPreguntasEncuestas() and getrPreguntasAbiertas() must return a ready
						// list on a new RespuestaDTO.
						respuesta.getrPreguntasEncuestas().add(rpeDTO);
					} while (rOpcion.moveToNext());
				}
				rOpcion.close();

				// Obtenemos las preguntas abiertas respondidas
				String[] cnRespuestaAbierta = { "idPreguntaAbierta", "respuesta" };
				String wRespuestaAbierta = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rAbierta = db.query("respuestaAbierta", cnRespuestaAbierta, wRespuestaAbierta, null, null, null,
						null);
				if (rAbierta.moveToFirst()) {
					do {
						RespuestaPreguntaAbiertaDTO rpaDTO = new RespuestaPreguntaAbiertaDTO();
						rpaDTO.setIdPregunta(rAbierta.getInt(0));
						rpaDTO.setRespuesta(rAbierta.getString(1));
						respuesta.getrPreguntasAbiertas().add(rpaDTO);
					} while (rAbierta.moveToNext());
				}
				rAbierta.close();

				// Obtenemos la respuesta por selección múltiple
				String[] cNRespuestaMultiple = { "idRepuestaPreguntaMultiple", "idPreguntaMultiple",
						"idOpcionPreguntaMultiple" };
				String whereRespuestaMultiple = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rMultiple = db.query("respuestaPreguntaMultiple", cNRespuestaMultiple, whereRespuestaMultiple,
						null, null, null, null);
				if (rMultiple.moveToFirst()) {
					// setRespuestaPreguntaMultiple is called only when at least one row exists. An
					// answer without multiple-choice rows keeps whatever value the DTO starts
					// with.
					ArrayList<RespuestaPreguntaMultiple> rpMultiple = new ArrayList<RespuestaPreguntaMultiple>();
					do {
						RespuestaPreguntaMultiple respuestaMultiple = new RespuestaPreguntaMultiple();
						// Column 0 is read under the name idRepuestaPreguntaMultiple, exactly as
						// it stands in the projection, and it is the only reader value not written
						// by guardaRespuesta, which leaves that column to the table.
						respuestaMultiple.setIdRespuestaMultiple(rMultiple.getInt(0));
						respuestaMultiple.setIdPreguntaMultiple(rMultiple.getInt(1));
						respuestaMultiple.setIdOpcionPreguntaMultiple(rMultiple.getInt(2));
						rpMultiple.add(respuestaMultiple);
					} while (rMultiple.moveToNext());
					if (rpMultiple.size() > 0) {
						respuesta.setRespuestaPreguntaMultiple(rpMultiple);
					}
				}
				rMultiple.close();
			}
			rEncuesta.close();
			db.close();
		}
		return respuesta;
	}

	public static RespuestaDTO getRespuestaByidServidor(Context ctx, int idRespuestaServidor) {
		RespuestaDTO respuesta = null;
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();

		if (db != null) {
			// Builds the same answer as getRespuestaNoUploaded, but selects it by server id.
			// terminos is not selected, so setTerminos is never called here.
			String[] cnRespuesta = { "idRespuesta", "idAsignacion", "idEncuesta", "idInstancia", "fechaRespuesta",
					"latitud", "longitud", "comentario", "tipoComentario", "medio", "valorNps", "comentarioNps",
					"valorDc", "comentarioDc", "respDc" };
			// The limit keeps only one row when more than one local answer carries this server id.
			// When none does, null is returned.
			String wRespuesta = "idRespuestaServidor = '" + idRespuestaServidor + "'";
			Cursor rEncuesta = db.query("respuesta", cnRespuesta, wRespuesta, null, null, null, null, "0,1");
			if (rEncuesta.moveToFirst()) {
				respuesta = new RespuestaDTO();
				respuesta.setIdRespuesta(rEncuesta.getInt(0));
				respuesta.setIdAsignacion(rEncuesta.getInt(1));
				respuesta.setIdEncuesta(rEncuesta.getInt(2));
				respuesta.setIdInstancia(rEncuesta.getInt(3));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Calendar calendar = Calendar.getInstance();
				try {
					calendar.setTime(sdf.parse(rEncuesta.getString(4)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				respuesta.setFechaRespuesta(calendar);
				respuesta.setLatitud(rEncuesta.getDouble(5));
				respuesta.setLongitud(rEncuesta.getDouble(6));
				respuesta.setComentario(rEncuesta.getString(7));
				respuesta.setTipoComentario(rEncuesta.getInt(8));
				respuesta.setMedio(rEncuesta.getString(9));
				// The server id is copied from the argument rather than read from the row, because
				// the row was selected by that value.
				respuesta.setIdRespuestaServidor(idRespuestaServidor);
				// Si no es NULL entonces tiene NPS la encuesta
				if (!rEncuesta.isNull(10)) {
					RespuestaNpsDTO nps = new RespuestaNpsDTO();
					nps.setValor(rEncuesta.getInt(10));
					nps.setComentario(rEncuesta.getString(11));
					respuesta.setRespuestaNps(nps);
				}
				// Si no es NULL entonces tiene Doble Click la encuesta
				if (!rEncuesta.isNull(12)) {
					RespuestaDcDTO dc = new RespuestaDcDTO();
					dc.setValor(rEncuesta.getString(12));
					dc.setComentario(rEncuesta.getString(13));
					dc.setResp(rEncuesta.getInt(14));
					respuesta.setRespuestaDc(dc);
				}

				// Obtenemos las preguntas tipo opciones respondidas
				String[] cnRespuestaOpcion = { "idPregunta", "respuesta" };
				String wRespuestaOpcion = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rOpcion = db.query("respuestaOpcion", cnRespuestaOpcion, wRespuestaOpcion, null, null, null,
						null);
				if (rOpcion.moveToFirst()) {
					do {
						RespuestaPreguntaEncuestaDTO rpeDTO = new RespuestaPreguntaEncuestaDTO();
						rpeDTO.setIdPregunta(rOpcion.getInt(0));
						rpeDTO.setRespuesta(rOpcion.getInt(1));
						respuesta.getrPreguntasEncuestas().add(rpeDTO);
					} while (rOpcion.moveToNext());
				}
				rOpcion.close();

				// Obtenemos las preguntas abiertas respondidas
				String[] cnRespuestaAbierta = { "idPreguntaAbierta", "respuesta" };
				String wRespuestaAbierta = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rAbierta = db.query("respuestaAbierta", cnRespuestaAbierta, wRespuestaAbierta, null, null, null,
						null);
				if (rAbierta.moveToFirst()) {
					do {
						RespuestaPreguntaAbiertaDTO rpaDTO = new RespuestaPreguntaAbiertaDTO();
						rpaDTO.setIdPregunta(rAbierta.getInt(0));
						rpaDTO.setRespuesta(rAbierta.getString(1));
						respuesta.getrPreguntasAbiertas().add(rpaDTO);
					} while (rAbierta.moveToNext());
				}
				rAbierta.close();

				// Obtenemos la respuesta por selección múltiple
				String[] cNRespuestaMultiple = { "idRepuestaPreguntaMultiple", "idPreguntaMultiple",
						"idOpcionPreguntaMultiple" };
				String whereRespuestaMultiple = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rMultiple = db.query("respuestaPreguntaMultiple", cNRespuestaMultiple, whereRespuestaMultiple,
						null, null, null, null);
				if (rMultiple.moveToFirst()) {
					ArrayList<RespuestaPreguntaMultiple> rpMultiple = new ArrayList<RespuestaPreguntaMultiple>();
					do {
						RespuestaPreguntaMultiple respuestaMultiple = new RespuestaPreguntaMultiple();
						respuestaMultiple.setIdRespuestaMultiple(rMultiple.getInt(0));
						respuestaMultiple.setIdPreguntaMultiple(rMultiple.getInt(1));
						respuestaMultiple.setIdOpcionPreguntaMultiple(rMultiple.getInt(2));
						rpMultiple.add(respuestaMultiple);
					} while (rMultiple.moveToNext());
					if (rpMultiple.size() > 0) {
						respuesta.setRespuestaPreguntaMultiple(rpMultiple);
					}
				}
				rMultiple.close();
			}
			rEncuesta.close();
			db.close();
		}
		return respuesta;
	}

	public static RespuestaDTO getRespuestaById(Context ctx, int idRespuesta) {
		RespuestaDTO respuesta = null;
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();

		if (db != null) {
			String[] cnRespuesta = { "idRespuesta", "idAsignacion", "idEncuesta", "idInstancia", "fechaRespuesta",
					"latitud", "longitud", "comentario", "tipoComentario", "medio", "valorNps", "comentarioNps",
					"valorDc", "comentarioDc", "respDc" };
			// Looks the answer up by its local row id. Neither terminos nor idRespuestaServidor is
			// set on the result.
			String wRespuesta = "idRespuesta = '" + idRespuesta + "'";
			Cursor rEncuesta = db.query("respuesta", cnRespuesta, wRespuesta, null, null, null, null, "0,1");
			if (rEncuesta.moveToFirst()) {
				respuesta = new RespuestaDTO();
				respuesta.setIdRespuesta(rEncuesta.getInt(0));
				respuesta.setIdAsignacion(rEncuesta.getInt(1));
				respuesta.setIdEncuesta(rEncuesta.getInt(2));
				respuesta.setIdInstancia(rEncuesta.getInt(3));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Calendar calendar = Calendar.getInstance();
				try {
					calendar.setTime(sdf.parse(rEncuesta.getString(4)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				respuesta.setFechaRespuesta(calendar);
				respuesta.setLatitud(rEncuesta.getDouble(5));
				respuesta.setLongitud(rEncuesta.getDouble(6));
				respuesta.setComentario(rEncuesta.getString(7));
				respuesta.setTipoComentario(rEncuesta.getInt(8));
				respuesta.setMedio(rEncuesta.getString(9));
				// Si no es NULL entonces tiene NPS la encuesta
				if (!rEncuesta.isNull(10)) {
					RespuestaNpsDTO nps = new RespuestaNpsDTO();
					nps.setValor(rEncuesta.getInt(10));
					nps.setComentario(rEncuesta.getString(11));
					respuesta.setRespuestaNps(nps);
				}
				// Si no es NULL entonces tiene Doble Click la encuesta
				if (!rEncuesta.isNull(12)) {
					RespuestaDcDTO dc = new RespuestaDcDTO();
					dc.setValor(rEncuesta.getString(12));
					dc.setComentario(rEncuesta.getString(13));
					dc.setResp(rEncuesta.getInt(14));
					respuesta.setRespuestaDc(dc);
				}

				// Obtenemos las preguntas tipo opciones respondidas
				String[] cnRespuestaOpcion = { "idPregunta", "respuesta" };
				String wRespuestaOpcion = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rOpcion = db.query("respuestaOpcion", cnRespuestaOpcion, wRespuestaOpcion, null, null, null,
						null);
				if (rOpcion.moveToFirst()) {
					do {
						RespuestaPreguntaEncuestaDTO rpeDTO = new RespuestaPreguntaEncuestaDTO();
						rpeDTO.setIdPregunta(rOpcion.getInt(0));
						rpeDTO.setRespuesta(rOpcion.getInt(1));
						respuesta.getrPreguntasEncuestas().add(rpeDTO);
					} while (rOpcion.moveToNext());
				}
				rOpcion.close();

				// Obtenemos las preguntas abiertas respondidas
				String[] cnRespuestaAbierta = { "idPreguntaAbierta", "respuesta" };
				String wRespuestaAbierta = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rAbierta = db.query("respuestaAbierta", cnRespuestaAbierta, wRespuestaAbierta, null, null, null,
						null);
				if (rAbierta.moveToFirst()) {
					do {
						RespuestaPreguntaAbiertaDTO rpaDTO = new RespuestaPreguntaAbiertaDTO();
						rpaDTO.setIdPregunta(rAbierta.getInt(0));
						rpaDTO.setRespuesta(rAbierta.getString(1));
						respuesta.getrPreguntasAbiertas().add(rpaDTO);
					} while (rAbierta.moveToNext());
				}
				rAbierta.close();

				// Obtenemos la respuesta por selección múltiple
				String[] cNRespuestaMultiple = { "idRepuestaPreguntaMultiple", "idPreguntaMultiple",
						"idOpcionPreguntaMultiple" };
				String whereRespuestaMultiple = "idRespuesta = " + respuesta.getIdRespuesta();
				Cursor rMultiple = db.query("respuestaPreguntaMultiple", cNRespuestaMultiple, whereRespuestaMultiple,
						null, null, null, null);
				if (rMultiple.moveToFirst()) {
					ArrayList<RespuestaPreguntaMultiple> rpMultiple = new ArrayList<RespuestaPreguntaMultiple>();
					do {
						RespuestaPreguntaMultiple respuestaMultiple = new RespuestaPreguntaMultiple();
						respuestaMultiple.setIdRespuestaMultiple(rMultiple.getInt(0));
						respuestaMultiple.setIdPreguntaMultiple(rMultiple.getInt(1));
						respuestaMultiple.setIdOpcionPreguntaMultiple(rMultiple.getInt(2));
						rpMultiple.add(respuestaMultiple);
					} while (rMultiple.moveToNext());
					if (rpMultiple.size() > 0) {
						respuesta.setRespuestaPreguntaMultiple(rpMultiple);
					}
				}
				rMultiple.close();
			}
			rEncuesta.close();
			db.close();
		}
		return respuesta;
	}

	public static void actualizaRespuestaIdServidor(RespuestaDTO respuesta, int idRespuestaServidor, Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("idRespuestaServidor", idRespuestaServidor);
			// The row is matched by respuesta.getIdRespuesta(), which must hold the local row id
			// as the readers above set it; guardaRespuesta does not write that id back into its
			// DTO. Passing 0 as the server id leaves the answer in the getRespuestaNoUploaded
			// queue.
			db.update("respuesta", values, "idRespuesta = " + respuesta.getIdRespuesta(), null);
			db.close();
		}
	}

	/**
	 * Obtenemos el listado de las encuestas pertenecientes a un usuario (SELECCION
	 * DE ENCUESTA)
	 * 
	 * @param usuario UsuarioDTO cual aparecera el nombre del usuario, para
	 *                enseñarselo al cliente
	 * @param ctx     Contexto de la aplicacion
	 * 
	 * @return Arraylist de ListadoEncuestaDTO(# de encuestas asignadas por este)
	 *         usuario
	 */
	public static ArrayList<ListadoEncuestasDTO> getListadoEncuestaByUsuario(UsuarioDTO usuario, Context ctx) {
		ArrayList<ListadoEncuestasDTO> encuestas = new ArrayList<ListadoEncuestasDTO>();
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			// The inner join lists only assignments whose survey row is stored, so an assignment
			// saved before its survey does not appear. Rows come back sorted by orden.
			String query = "SELECT t1.idEncuesta, t1.hash AS hash, t2.nombre AS nombre, t1.personal"
					+ " FROM usuarioEncuesta AS t1" + " INNER JOIN encuesta AS t2 ON (t1.idEncuesta = t2.idEncuesta) "
					+ " WHERE t1.idUsuario = '" + usuario.getIdUsuario() + "' ORDER BY orden";
			Cursor c = db.rawQuery(query, null);
			// The result is never null. When the user has no listed assignments, the list is
			// simply empty.
			if (c.moveToFirst()) {
				do {
					ListadoEncuestasDTO encuesta = new ListadoEncuestasDTO();
					encuesta.setIdEncuesta(c.getInt(0));
					encuesta.setHash(c.getString(1));
					encuesta.setNombre(c.getString(2));
					encuesta.setPersonal(c.getString(3));
					encuestas.add(encuesta);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}
		return encuestas;
	}

	public static void eliminarEncuestaById(int idEncuesta, Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			// Assignments in usuarioEncuesta and stored answers are left untouched; only survey
			// content is removed. Child tables keyed by idEncuesta are cleared first.
			db.delete("encuestaDobleClick", "idEncuesta = " + idEncuesta, null);
			db.delete("preguntaAbierta", "idEncuesta = " + idEncuesta, null);
			db.delete("preguntaEncuesta", "idEncuesta = " + idEncuesta, null);
			// getEncuestaById must run while the encuesta row still exists, because it returns
			// null once that row is gone and the option ids below could then not be found. The
			// child tables are already empty at this point, so only the multiple-choice question
			// is loaded.
			EncuestaDTO encuesta = getEncuestaById(idEncuesta, ctx);
			if (encuesta != null) {
				if (encuesta.getPreguntaMultiple() != null) {
					// The question row can be deleted before its options because the option ids
					// were already loaded into encuesta.
					db.delete("preguntaMultiple", "idEncuesta = " + idEncuesta, null);
					if (encuesta.getPreguntaMultiple().getOpciones() != null) {
						if (encuesta.getPreguntaMultiple().getOpciones().length > 0) {
							for (int i = 0; i < encuesta.getPreguntaMultiple().getOpciones().length; i++) {
								// Options are deleted one at a time by their own id, because their
								// rows carry idPreguntaMultiple but not idEncuesta.
								db.delete("opcionPreguntaMultiple",
										"idOpcionPreguntaMultiple = "
												+ encuesta.getPreguntaMultiple().getOpciones()[i]
														.getIdOpcionPreguntaMultiple(),
										null);
							}
						}
					}
				}
			}
			db.delete("encuesta", "idEncuesta = " + idEncuesta, null);
			db.close();
		}
	}

	/**
	 * Borramos las encuestas de un Usuario(cuando se asigna un usuario nuevo a un
	 * equipo ya usado)
	 * 
	 * @param idUsuario Id del Usuario relacionado a las encuestas
	 * @param ctx       Contexto de la aplicacion
	 * 
	 */
	public static void borrarEncuestasByIdUsuario(int idUsuario, Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			// Removes only the assignment rows. The surveys themselves stay stored, and they are
			// still listed for any other user who has an assignment to them.
			db.delete("usuarioEncuesta", "idUsuario = " + idUsuario, null);
			db.close();
		}
	}

	/**
	 * Desasiganos el id relacionado a una encuesta con un usuario determinado
	 * 
	 * @param idUsuario  Id del usuario al que esta asignada la encuesta
	 * @param idEncuesta idEncuesta la cual se va desasignar
	 * @param ctx        Contexto de la aplicación
	 * 
	 */
	public static void desasignaEncuestaUsuario(int idUsuario, int idEncuesta, Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			// Removes every row for this user and survey pair, so a later asignaEncuesta call will
			// insert the pair again.
			db.delete("usuarioEncuesta", "idUsuario = " + idUsuario + " AND idEncuesta = " + idEncuesta, null);
			db.close();
		}
	}

	/**
	 * Contamos el número de encuestas del usuario que no estan sincronizadas
	 * 
	 * @param ctx Contexto de la aplicacion
	 * 
	 * @return Entero cual contiene el número de Encuestas por subir
	 */
	public static int countEncuestasPorSubir(Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		int intEncuestas = 0;
		if (db != null) {
			// Counts only rows whose idRespuestaServidor is NULL, so a row holding 0 is returned
			// by getRespuestaNoUploaded but not counted here. count() always yields one row, so
			// the result is 0 when nothing matches.
			Cursor c = db.query("respuesta", new String[] { "count(idRespuesta)" }, "idRespuestaServidor IS NULL",
					null, null, null, null);
			if (c.moveToFirst()) {
				intEncuestas += c.getInt(0);
			}
			c.close();
			db.close();
		}
		return intEncuestas;
	}

	/**
	 * Contamos el número de comentarios del usuario que no estan sincronizadas
	 * 
	 * @param ctx Contexto de la aplicacion
	 * 
	 * @return Entero cual contiene el número de comentarios por subir
	 */
	public static int countComentariosPorSubir(Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		int intcomentarios = 0;
		if (db != null) {
			// Counts a subset of the previous count: pending answers whose comentario is not NULL.
			// An answer saved with an empty comment text still counts.
			Cursor c = db.query("respuesta", new String[] { "count(idRespuesta)" },
					"idRespuestaServidor IS NULL AND comentario IS NOT NULL", null, null, null, null);
			if (c.moveToFirst()) {
				intcomentarios += c.getInt(0);
			}
			c.close();
			db.close();
		}
		return intcomentarios;
	}

	/**
	 * Arma los valores de asignación de cada encuesta del listado para el usuario;
	 * los valores no se insertan en la base de datos
	 * 
	 * @param usuario   Usuario el cual recibe las asigancionones desde el servidor
	 * @param encuestas Listado de Encuestas Entregadas por el servidor
	 * @param ctx       Contexto de la aplicacion
	 */
	public static void asignaListadoEncuesta(UsuarioDTO usuario, ArrayList<ListadoEncuestasDTO> encuestas, Context ctx) {
		SQLiteDatabase db = (new Conexion(ctx, null)).getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			// encuestas must be non-null, because the for-each loop dereferences it. values is
			// cleared at the start of each pass, so after the loop it holds only the last survey's
			// fields.
			for (ListadoEncuestasDTO encuesta : encuestas) {
				values.clear();
				values.put("idUsuario", usuario.getIdUsuario());
				values.put("idEncuesta", encuesta.getIdEncuesta());
				values.put("hash", encuesta.getHash());
				values.put("personal", encuesta.getPersonal());
			}
			db.close();
		}
	}
}
