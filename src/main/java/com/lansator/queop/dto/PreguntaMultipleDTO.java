/*
 * Holds a multiple-choice question with its id, text, estado and tipo codes and an array of
 * options, and clone makes a copy whose options array is rebuilt.
 */
package com.lansator.queop.dto;

public class PreguntaMultipleDTO {
	private int idPreguntaMultiple,estado,tipo;
	private String pregunta;
	private OpcionPreguntaMultipleDTO[] opciones;
	public int getIdPreguntaMultiple() {
		return idPreguntaMultiple;
	}
	public void setIdPreguntaMultiple(int idPreguntaMultiple) {
		this.idPreguntaMultiple = idPreguntaMultiple;
	}
	public String getPregunta() {
		return pregunta;
	}
	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public OpcionPreguntaMultipleDTO[] getOpciones() {
		return opciones;
	}
	public void setOpciones(OpcionPreguntaMultipleDTO[] opciones) {
		this.opciones = opciones;
	}
	
	/**
	 * Scalars and the String are copied directly, and each option is cloned with its own clone so
	 * that editing the copy's options does not touch the original's. A null opciones array stays
	 * null in the copy, while an array of length 0 gives a new empty array.
	 */
	public PreguntaMultipleDTO clone(){
		PreguntaMultipleDTO res= new PreguntaMultipleDTO();
		res.setIdPreguntaMultiple(this.getIdPreguntaMultiple());
		res.setPregunta(this.getPregunta());
		res.setEstado(this.getEstado());
		res.setTipo(this.getTipo());
		if (this.getOpciones()!=null){
			OpcionPreguntaMultipleDTO[] val= new OpcionPreguntaMultipleDTO[this.getOpciones().length];
			for (int i=0;i<this.getOpciones().length;i++){
				val[i]=this.getOpciones()[i].clone();
			}
			
			res.setOpciones(val);
		}
		
		return res;
	}
}
