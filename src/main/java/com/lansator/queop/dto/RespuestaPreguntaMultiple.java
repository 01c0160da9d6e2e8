/*
 * Records one choice in a multiple-choice answer by linking a response id, the question id and the
 * chosen option id; all three default to 0 until set.
 */
package com.lansator.queop.dto;

public class RespuestaPreguntaMultiple {
	private int idRespuestaMultiple,idPreguntaMultiple,idOpcionPreguntaMultiple;

	public int getIdRespuestaMultiple() {
		return idRespuestaMultiple;
	}

	public void setIdRespuestaMultiple(int idRespuestaMultiple) {
		this.idRespuestaMultiple = idRespuestaMultiple;
	}

	public int getIdPreguntaMultiple() {
		return idPreguntaMultiple;
	}

	public void setIdPreguntaMultiple(int idPreguntaMultiple) {
		this.idPreguntaMultiple = idPreguntaMultiple;
	}

	public int getIdOpcionPreguntaMultiple() {
		return idOpcionPreguntaMultiple;
	}

	public void setIdOpcionPreguntaMultiple(int idOpcionPreguntaMultiple) {
		this.idOpcionPreguntaMultiple = idOpcionPreguntaMultiple;
	}
}
