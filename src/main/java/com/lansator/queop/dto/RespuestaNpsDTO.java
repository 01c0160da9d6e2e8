/*
 * Holds an NPS answer as an int score, 0 to 10 on the screen EncuestaTest drives, and an optional
 * comment.
 */
package com.lansator.queop.dto;

public class RespuestaNpsDTO {
	private int valor;
	private String comentario;

	public int getValor() {
		return valor;
	}
	public void setValor(int valor) {
		this.valor = valor;
	}
	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
}
