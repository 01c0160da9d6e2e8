/*
 * Holds one double-click survey item: three image counts, several ids, a type, its text, its image
 * and a temp string. Every accessor stores or returns the value as given, with no checks, so null
 * strings and any int pass through unchanged.
 */
package com.lansator.queop.dto;

import android.content.Context;

public class ItemDobleClickDTO {
	private int numImgNeg,numImgNeu,numImgPos,ie,idEncuesta,tipo,id;
	private String texto,imagen,temp;

	public int getNumImgNeg() {
		return numImgNeg;
	}
	public void setNumImgNeg(int numImgNeg) {
		this.numImgNeg = numImgNeg;
	}
	public int getNumImgNeu() {
		return numImgNeu;
	}
	public void setNumImgNeu(int numImgNeu) {
		this.numImgNeu = numImgNeu;
	}
	public int getNumImgPos() {
		return numImgPos;
	}
	public void setNumImgPos(int numImgPos) {
		this.numImgPos = numImgPos;
	}
	public int getIe() {
		return ie;
	}
	public void setIe(int ie) {
		this.ie = ie;
	}
	public int getIdEncuesta() {
		return idEncuesta;
	}
	public void setIdEncuesta(int idEncuesta) {
		this.idEncuesta = idEncuesta;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	/**
	 * Base64 text of the item's image.
	 */
	public String getImagen() {
		return imagen;
	}
	/**
	 * Stores the string as given; ConexionTest nulls it on one item to make the whole survey's
	 * save store nothing, then restores it so the same save succeeds.
	 */
	public void setImagen(String imagen, Context context, int tipo) {
		this.imagen = imagen;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
}
