/*
 * Holds the configuration of one open-text question: its text, HTML, length limits, ordering, type
 * code and a set of required flags. The two-argument isObligatorio combines a general required
 * flag with one flag per comment kind to decide whether an answer is mandatory for a given
 * TipoComentario, and clone builds a new instance through the setters.
 */
package com.lansator.queop.dto;

import com.lansator.queop.TipoComentario;

public class PreguntaAbiertaDTO {
	private int idPregunta, largoMaximo,largoMinimo, orden,tipoPregunta;
	/**
	 * All flags default to false and pregunta and html default to the empty string, so a fresh
	 * instance is an optional question with no text, while itemsPAI and the int fields start as
	 * null and 0.
	 */
	private boolean obligatorio=false,obligatorioFelicitacion=false,obligatorioSugerencia=false,obligatorioReclamo=false,validar=false,campoInicial=false;

	private String pregunta="";
	private String html="";
	private String itemsPAI;
	public int getLargoMinimo() {
		return largoMinimo;
	}
	public void setLargoMinimo(int largoMinimo) {
		this.largoMinimo = largoMinimo;
	}
	public boolean isValidar() {
		return validar;
	}
	public void setValidar(boolean validar) {
		this.validar = validar;
	}
	public int getTipoPregunta() {
		return tipoPregunta;
	}
	public void setTipoPregunta(int tipoPregunta) {
		this.tipoPregunta = tipoPregunta;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public int getIdPregunta() {
		return idPregunta;
	}
	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}
	
	
	public String getPregunta() {
		return pregunta;
	}
	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}
	public int getLargoMaximo() {
		return largoMaximo;
	}
	public void setLargoMaximo(int largoMaximo) {
		this.largoMaximo = largoMaximo;
	}
	/**
	 * The local obligatorio shadows the field: when considerarTipoComentario is false the general
	 * flag is dropped and only the flag for the given kind counts. For example, with obligatorio
	 * true and obligatorioReclamo false, Reclamo gives true when considering and false otherwise.
	 * Any other kind falls to default and returns just the local value. A null tipoComentario
	 * makes the switch throw NullPointerException.
	 */
	public boolean isObligatorio(TipoComentario tipoComentario, boolean considerarTipoComentario) {
        boolean obligatorio = considerarTipoComentario ? this.obligatorio : false;

        switch (tipoComentario) {
            case Felicitacion:
                if (obligatorio || obligatorioFelicitacion) {
                    return true;
                }
                break;
            case Sugerencia:
                if (obligatorio || obligatorioSugerencia) {
                    return true;
                }
                break;
            case Reclamo:
                if (obligatorio || obligatorioReclamo) {
                    return true;
                }
                break;
            default:
				return obligatorio;
        }

        return false;
    }
	
	
	/**
	 * Shorthand that always lets the general required flag count alongside the per-kind flag.
	 */
	public boolean isObligatorio(TipoComentario tipoComentario){
		return isObligatorio(tipoComentario,true);
	}
	
	
	public boolean isObligatorioFelicitacion() {
		return obligatorioFelicitacion;
	}
	public void setObligatorioFelicitacion(boolean obligatorioFelicitacion) {
		this.obligatorioFelicitacion = obligatorioFelicitacion;
	}
	public boolean isObligatorioSugerencia() {
		return obligatorioSugerencia;
	}
	public void setObligatorioSugerencia(boolean obligatorioSugerencia) {
		this.obligatorioSugerencia = obligatorioSugerencia;
	}
	public boolean isObligatorioReclamo() {
		return obligatorioReclamo;
	}
	public void setObligatorioReclamo(boolean obligatorioReclamo) {
		this.obligatorioReclamo = obligatorioReclamo;
	}
	/**
	 * Returns only the general flag, without looking at any per-kind flag.
	 */
	public boolean isObligatorio() {
		return obligatorio;
	}
	public void setObligatorio(boolean obligatorio) {
		this.obligatorio = obligatorio;
	}
	
	public String getItemsPAI() {
		return itemsPAI;
	}
	public void setItemsPAI(String itemsPAI) {
		this.itemsPAI = itemsPAI;
	}
	
	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}
	public boolean isCampoInicial() {
		return campoInicial;
	}
	public void setCampoInicial(boolean campoInicial) {
		this.campoInicial = campoInicial;
	}
	/**
	 * Copies each listed value into a new instance through its setter, and since they are ints,
	 * booleans and Strings the copy shares no mutable state with this object.
	 */
	public PreguntaAbiertaDTO clone(){
		PreguntaAbiertaDTO res= new PreguntaAbiertaDTO();
		res.setIdPregunta(this.getIdPregunta());
		res.setPregunta(this.getPregunta());
		res.setLargoMaximo(this.getLargoMaximo());
		res.setObligatorio(this.isObligatorio());
		res.setObligatorioFelicitacion(this.isObligatorioFelicitacion());
		res.setObligatorioSugerencia(this.isObligatorioSugerencia());
		res.setObligatorioReclamo(this.isObligatorioReclamo());
		res.setOrden(this.getOrden());
		res.setHtml(this.getHtml());
		res.setTipoPregunta(this.getTipoPregunta());
		res.setValidar(this.isValidar());
		res.setLargoMinimo(this.getLargoMinimo());
		res.setCampoInicial(this.isCampoInicial());
		return res;
	}
}
