/*
 * Holds one survey question: its id, its place in the order, its text and a fija flag, all stored
 * as given with no checks.
 */
package com.lansator.queop.dto;

public class PreguntaEncuestaDTO {
	private int idPregunta;
	private int orden;
	private String pregunta;
	private boolean fija;

	public int getIdPregunta() {
		return idPregunta;
	}
	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}
	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}
	public String getPregunta() {
		return pregunta;
	}
	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}
	public boolean isFija() {
		return fija;
	}
	public void setFija(boolean fija) {
		this.fija = fija;
	}
}
