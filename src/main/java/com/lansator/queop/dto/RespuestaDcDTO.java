/*
 * Holds a double-click answer: the scale value as text, a comment and the int resp; EncuestaTest
 * expects value 9 with the second item chosen to upload valor "9" and resp 606.
 */
package com.lansator.queop.dto;

public class RespuestaDcDTO {
	private String valor;
	private String comentario;
	private int resp;

	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
	public int getResp() {
		return resp;
	}
	public void setResp(int resp) {
		this.resp = resp;
	}
}
