/*
 * Holds one option of a multiple-choice question: its id, order, state and text, plus a clone that
 * copies all four.
 */
package com.lansator.queop.dto;

public class OpcionPreguntaMultipleDTO {
	private int idOpcionPreguntaMultiple;
	private int orden;
	private int estado;
	private String opcion;

	public int getIdOpcionPreguntaMultiple() {
		return idOpcionPreguntaMultiple;
	}
	public void setIdOpcionPreguntaMultiple(int idOpcionPreguntaMultiple) {
		this.idOpcionPreguntaMultiple = idOpcionPreguntaMultiple;
	}
	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}
	public String getOpcion() {
		return opcion;
	}
	public void setOpcion(String opcion) {
		this.opcion = opcion;
	}
	/**
	 * Builds a new object through the setters instead of Object.clone, so no Cloneable is needed
	 * and nothing is thrown; the copy shares the immutable opcion string, and its ints change
	 * independently.
	 */
	public OpcionPreguntaMultipleDTO clone(){
		OpcionPreguntaMultipleDTO res= new OpcionPreguntaMultipleDTO();
		res.setIdOpcionPreguntaMultiple(this.getIdOpcionPreguntaMultiple());
		res.setOrden(this.getOrden());
		res.setEstado(this.getEstado());
		res.setOpcion(this.getOpcion());
		return res;
	}
}
