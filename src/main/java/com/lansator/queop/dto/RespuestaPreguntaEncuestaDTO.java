/*
 * Pairs a face question's id with its int answer; EncuestaTest expects the happy, neutral and sad
 * buttons to upload as 2, 1 and 0.
 */
package com.lansator.queop.dto;

public class RespuestaPreguntaEncuestaDTO {
	private int idPregunta;
	private int respuesta;

	public int getIdPregunta() {
		return idPregunta;
	}
	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}
	public int getRespuesta() {
		return respuesta;
	}
	public void setRespuesta(int respuesta) {
		this.respuesta = respuesta;
	}
}
