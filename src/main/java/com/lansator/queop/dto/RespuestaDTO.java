/*
 * Collects one submitted survey response: identifiers, channel, timestamp, location, free comment
 * and the answers to open, scale and multiple-choice questions, plus optional DC and NPS results.
 * The constructor prepares defaults and empty answer lists, setters fill in the rest, and getIQ
 * and getIQ7Caritas turn the scale answers into an average score.
 */
package com.lansator.queop.dto;

import com.lansator.queop.Constantes;

import java.util.ArrayList;
import java.util.Calendar;

public class RespuestaDTO {
	/**
	 * Int fields start at 0 and latitud and longitud at 0.0 until set; tipoComentario here is a
	 * plain int code.
	 */
	private int idInstancia,idRespuesta,idAsignacion,terminos,idEncuesta, idRespuestaServidor,tipoComentario;
	private String medio;
	private Calendar fechaRespuesta;
	private ArrayList<RespuestaPreguntaAbiertaDTO> rPreguntasAbiertas;
	private ArrayList<RespuestaPreguntaEncuestaDTO> rPreguntasEncuestas;
	private ArrayList<RespuestaPreguntaMultiple> respuestaPreguntaMultiple;
	private double latitud,longitud;
	private RespuestaDcDTO respuestaDc;
	private RespuestaNpsDTO respuestaNps;
	private String comentario=null;
	

	/**
	 * medio comes from Constantes.medio and fechaRespuesta is the moment of construction, so both
	 * reflect creation rather than submission unless overwritten. The open and scale answer lists
	 * start empty, but respuestaPreguntaMultiple is not created here and stays null until its
	 * setter is called.
	 */
	public RespuestaDTO(){
		medio=Constantes.medio;
		fechaRespuesta= Calendar.getInstance();
		rPreguntasAbiertas= new ArrayList<RespuestaPreguntaAbiertaDTO>();
		rPreguntasEncuestas= new ArrayList<RespuestaPreguntaEncuestaDTO>();
		
	}
	
	public int getIdRespuestaServidor() {
		return idRespuestaServidor;
	}
	public void setIdRespuestaServidor(int idRespuestaServidor) {
		this.idRespuestaServidor = idRespuestaServidor;
	}
	public RespuestaDcDTO getRespuestaDc() {
		return respuestaDc;
	}
	public void setRespuestaDc(RespuestaDcDTO respuestaDc) {
		this.respuestaDc = respuestaDc;
	}
	public RespuestaNpsDTO getRespuestaNps() {
		return respuestaNps;
	}
	public void setRespuestaNps(RespuestaNpsDTO respuestaNps) {
		this.respuestaNps = respuestaNps;
	}
	public int getIdInstancia() {
		return idInstancia;
	}
	public void setIdInstancia(int idInstancia) {
		this.idInstancia = idInstancia;
	}
	public int getIdRespuesta() {
		return idRespuesta;
	}
	public void setIdRespuesta(int idRespuesta) {
		this.idRespuesta = idRespuesta;
	}
	
	/**
	 * Returns the list held by this object, so callers add answers by changing it directly.
	 */
	public ArrayList<RespuestaPreguntaAbiertaDTO> getrPreguntasAbiertas() {
		return rPreguntasAbiertas;
	}
	public void setrPreguntasAbiertas(
			ArrayList<RespuestaPreguntaAbiertaDTO> rPreguntasAbiertas) {
		this.rPreguntasAbiertas = rPreguntasAbiertas;
	}
	public ArrayList<RespuestaPreguntaEncuestaDTO> getrPreguntasEncuestas() {
		return rPreguntasEncuestas;
	}
	public void setrPreguntasEncuestas(
			ArrayList<RespuestaPreguntaEncuestaDTO> rPreguntasEncuestas) {
		this.rPreguntasEncuestas = rPreguntasEncuestas;
	}
	public int getIdAsignacion() {
		return idAsignacion;
	}
	public void setIdAsignacion(int idAsignacion) {
		this.idAsignacion = idAsignacion;
	}
	public int getIdEncuesta() {
		return idEncuesta;
	}
	public void setIdEncuesta(int idEncuesta) {
		this.idEncuesta = idEncuesta;
	}
	public Calendar getFechaRespuesta() {
		return fechaRespuesta;
	}
	public void setFechaRespuesta(Calendar fechaRespuesta) {
		this.fechaRespuesta = fechaRespuesta;
	}
	public double getLatitud() {
		return latitud;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	public double getLongitud() {
		return longitud;
	}
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
	public int getTipoComentario() {
		return tipoComentario;
	}

	public void setTipoComentario(int tipoComentario) {
		this.tipoComentario = tipoComentario;
	}
	public String getMedio() {
		return medio;
	}

	public void setMedio(String medio) {
		this.medio = medio;
	}
	public int getTerminos() {
		return terminos;
	}

	public void setTerminos(int terminos) {
		this.terminos = terminos;
	}

	public ArrayList<RespuestaPreguntaMultiple> getRespuestaPreguntaMultiple() {
		return respuestaPreguntaMultiple;
	}
	public void setRespuestaPreguntaMultiple(
			ArrayList<RespuestaPreguntaMultiple> respuestaPreguntaMultiple) {
		this.respuestaPreguntaMultiple = respuestaPreguntaMultiple;
	}
	
	/**
	 * Maps each scale answer to points (1 to 5, 2 to 10, any other value to 0), then divides the
	 * sum by the number of answers. For answers 1, 2 and 3 the sum is 15 over 3, giving 5.0; with
	 * no answers it returns -1 instead of dividing by zero.
	 */
	public double getIQ() {
        // promedio de puntajes de las respuestas; -1 si no hay respuestas
        double resultado = 0;
        if (rPreguntasEncuestas.size()>0){
        	int suma=0;
        	int puntaje=0;
        	
        	for (int i =0 ;i<rPreguntasEncuestas.size();i++){
        		
        		switch (rPreguntasEncuestas.get(i).getRespuesta()) {
                case 1:
                    puntaje = 5;
                    break;
                case 2:
                	puntaje = 10;
                    break;
                default:
                    puntaje = 0;
                    break;
            }
        		
        		suma+=puntaje;
        	}
        	// The cast to double keeps the fraction: a sum of 25 over 4 answers gives 6.25, where
        	// integer division would give 6.
        	resultado = (double)suma / (rPreguntasEncuestas.size());
        }else{
        	resultado=-1;
        }
        return resultado;
	}

	/**
	 * Same averaging on a seven-point scale: 5 scores 5, 6 and 7 score 10, and 1 to 4 or any other
	 * value score 0. Answers 7, 5, 1 and 6 sum to 25 over 4, giving 6.25; an empty list gives -1.
	 */
	public double getIQ7Caritas() {
        // promedio de puntajes de las respuestas; -1 si no hay respuestas
        double resultado = 0;
        if (rPreguntasEncuestas.size()>0){
        	int suma=0;
        	int puntaje=0;
        	
        	for (int i =0 ;i<rPreguntasEncuestas.size();i++){
        		
        		switch (rPreguntasEncuestas.get(i).getRespuesta()) {
                case 5:
                    puntaje = 5;
                    break;
                case 6:
                case 7:
                	puntaje = 10;
                    break;
                default:
                    puntaje = 0;
                    break;
            }
        		
        		suma+=puntaje;
        	}
        	resultado = (double)suma / (rPreguntasEncuestas.size());
        }else{
        	resultado=-1;
        }
        return resultado;
	}
}
