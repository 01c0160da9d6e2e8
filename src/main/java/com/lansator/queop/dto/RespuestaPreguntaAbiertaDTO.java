/*
 * Pairs an open question's id with the text typed for it; EncuestaTest expects question 31
 * answered "Ana" to upload as one JSON object.
 */
package com.lansator.queop.dto;

public class RespuestaPreguntaAbiertaDTO {
	private int idPregunta;
	private String respuesta;

	public int getIdPregunta() {
		return idPregunta;
	}
	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}
	public String getRespuesta() {
		return respuesta;
	}
	public void setRespuesta(String respuesta) {
		this.respuesta = respuesta;
	}
}
