/*
 * Holds a whole survey as Gson parses it from the server's survey replies; Gson matches the field
 * names to the JSON keys. Encuesta uses the flags buzon, dc, nps, tieneTerminos and
 * preguntaMultiple to choose which sections to show, the strings to fill them, and the arrays to
 * build the questions. idEncuesta and idAsignacion are copied into every answer.
 */
package com.lansator.queop.dto;

public class EncuestaDTO {
	/**
	 * Copied into each RespuestaDTO; also the key that getEncuestaById and getVersionEncuestaById
	 * send.
	 */
	private int idEncuesta;
	private int maximo;
	private int tipoDc;
	private int tipoSelectorDc;
	private int tipoNps;
	private int tipoBienvenida;
	private int tipoEncuesta;
	private int version;
	private int idioma;
	/**
	 * Seconds between the farewell and the restart; enviar multiplies it by 1000.
	 */
	private int timeoutReinicio;
	/**
	 * Only 1 shows the terms section; the checkbox value is sent either way.
	 */
	private int tieneTerminos;
	private int tipoIconos;
	/**
	 * The assignment the hash named in getEncuesta; copied into each answer.
	 */
	private int idAsignacion;
	/**
	 * Used as the survey screen's title.
	 */
	private String nombre;
	private String bienvenida;
	/**
	 * Shown alone after a send until the restart.
	 */
	private String despedida;
	private String logo;
	/**
	 * Main DC question, shown above the 0..NPS_PROMOTOR buttons.
	 */
	private String preguntaDc;
	/**
	 * Follow-up shown for a DC value in band 2; the next two serve bands 1 and 0.
	 */
	private String preguntaPromotorDc;
	private String preguntaNeutroDc;
	private String preguntaDetractorDc;
	/**
	 * Text above the "other" field for band 2; the next two serve bands 1 and 0.
	 */
	private String preguntaOtroPromotorDc;
	private String preguntaOtroNeutroDc;
	private String preguntaOtroDetractorDc;
	/**
	 * Main NPS question.
	 */
	private String preguntaNPS;
	/**
	 * Follow-up shown for an NPS value in band 2; the next two serve bands 1 and 0.
	 */
	private String preguntaPromotor;
	private String preguntaNeutro;
	private String preguntaDetractor;
	private String preguntaBuzon;
	/**
	 * Heading over the open fields, shown only when preguntasAbiertas has items.
	 */
	private String preguntaCampos;
	private String terminos;
	/**
	 * When true, the mailbox shows and the answer carries the comment type and text.
	 */
	private boolean buzon;
	/**
	 * When true, the DC section shows; itemsDobleClick is then read.
	 */
	private boolean dc;
	/**
	 * When true, the NPS section shows.
	 */
	private boolean nps;
	/**
	 * Encuesta sorts a clone by orden, so this array's own order is left unchanged.
	 */
	private PreguntaEncuestaDTO[] preguntasEncuesta;
	/**
	 * Encuesta reads its length directly, so it must be an array, even an empty one.
	 */
	private PreguntaAbiertaDTO[] preguntasAbiertas;
	/**
	 * Filtered by getTipo against the DC value's band: 0 detractor, 1 neutral, 2 promoter.
	 */
	private ItemDobleClickDTO[] itemsDobleClick;
	/**
	 * Null hides the multiple choice section and leaves its answer out.
	 */
	private PreguntaMultipleDTO preguntaMultiple;

	public int getIdEncuesta() {
		return idEncuesta;
	}
	public void setIdEncuesta(int idEncuesta) {
		this.idEncuesta = idEncuesta;
	}
	public int getMaximo() {
		return maximo;
	}
	public void setMaximo(int maximo) {
		this.maximo = maximo;
	}
	public int getTipoDc() {
		return tipoDc;
	}
	public void setTipoDc(int tipoDc) {
		this.tipoDc = tipoDc;
	}
	public int getTipoSelectorDc() {
		return tipoSelectorDc;
	}
	public void setTipoSelectorDc(int tipoSelectorDc) {
		this.tipoSelectorDc = tipoSelectorDc;
	}
	public int getTipoNps() {
		return tipoNps;
	}
	public void setTipoNps(int tipoNps) {
		this.tipoNps = tipoNps;
	}
	public int getTipoBienvenida() {
		return tipoBienvenida;
	}
	public void setTipoBienvenida(int tipoBienvenida) {
		this.tipoBienvenida = tipoBienvenida;
	}
	public int getTipoEncuesta() {
		return tipoEncuesta;
	}
	public void setTipoEncuesta(int tipoEncuesta) {
		this.tipoEncuesta = tipoEncuesta;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getIdioma() {
		return idioma;
	}
	public void setIdioma(int idioma) {
		this.idioma = idioma;
	}
	public int getTimeoutReinicio() {
		return timeoutReinicio;
	}
	public void setTimeoutReinicio(int timeoutReinicio) {
		this.timeoutReinicio = timeoutReinicio;
	}
	public int getTieneTerminos() {
		return tieneTerminos;
	}
	public void setTieneTerminos(int tieneTerminos) {
		this.tieneTerminos = tieneTerminos;
	}
	public int getTipoIconos() {
		return tipoIconos;
	}
	public void setTipoIconos(int tipoIconos) {
		this.tipoIconos = tipoIconos;
	}
	public int getIdAsignacion() {
		return idAsignacion;
	}
	public void setIdAsignacion(int idAsignacion) {
		this.idAsignacion = idAsignacion;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getBienvenida() {
		return bienvenida;
	}
	public void setBienvenida(String bienvenida) {
		this.bienvenida = bienvenida;
	}
	public String getDespedida() {
		return despedida;
	}
	public void setDespedida(String despedida) {
		this.despedida = despedida;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPreguntaDc() {
		return preguntaDc;
	}
	public void setPreguntaDc(String preguntaDc) {
		this.preguntaDc = preguntaDc;
	}
	public String getPreguntaPromotorDc() {
		return preguntaPromotorDc;
	}
	public void setPreguntaPromotorDc(String preguntaPromotorDc) {
		this.preguntaPromotorDc = preguntaPromotorDc;
	}
	public String getPreguntaNeutroDc() {
		return preguntaNeutroDc;
	}
	public void setPreguntaNeutroDc(String preguntaNeutroDc) {
		this.preguntaNeutroDc = preguntaNeutroDc;
	}
	public String getPreguntaDetractorDc() {
		return preguntaDetractorDc;
	}
	public void setPreguntaDetractorDc(String preguntaDetractorDc) {
		this.preguntaDetractorDc = preguntaDetractorDc;
	}
	public String getPreguntaOtroPromotorDc() {
		return preguntaOtroPromotorDc;
	}
	public void setPreguntaOtroPromotorDc(String preguntaOtroPromotorDc) {
		this.preguntaOtroPromotorDc = preguntaOtroPromotorDc;
	}
	public String getPreguntaOtroNeutroDc() {
		return preguntaOtroNeutroDc;
	}
	public void setPreguntaOtroNeutroDc(String preguntaOtroNeutroDc) {
		this.preguntaOtroNeutroDc = preguntaOtroNeutroDc;
	}
	public String getPreguntaOtroDetractorDc() {
		return preguntaOtroDetractorDc;
	}
	public void setPreguntaOtroDetractorDc(String preguntaOtroDetractorDc) {
		this.preguntaOtroDetractorDc = preguntaOtroDetractorDc;
	}
	public String getPreguntaNPS() {
		return preguntaNPS;
	}
	public void setPreguntaNPS(String preguntaNPS) {
		this.preguntaNPS = preguntaNPS;
	}
	public String getPreguntaPromotor() {
		return preguntaPromotor;
	}
	public void setPreguntaPromotor(String preguntaPromotor) {
		this.preguntaPromotor = preguntaPromotor;
	}
	public String getPreguntaNeutro() {
		return preguntaNeutro;
	}
	public void setPreguntaNeutro(String preguntaNeutro) {
		this.preguntaNeutro = preguntaNeutro;
	}
	public String getPreguntaDetractor() {
		return preguntaDetractor;
	}
	public void setPreguntaDetractor(String preguntaDetractor) {
		this.preguntaDetractor = preguntaDetractor;
	}
	public String getPreguntaBuzon() {
		return preguntaBuzon;
	}
	public void setPreguntaBuzon(String preguntaBuzon) {
		this.preguntaBuzon = preguntaBuzon;
	}
	public String getPreguntaCampos() {
		return preguntaCampos;
	}
	public void setPreguntaCampos(String preguntaCampos) {
		this.preguntaCampos = preguntaCampos;
	}
	public String getTerminos() {
		return terminos;
	}
	public void setTerminos(String terminos) {
		this.terminos = terminos;
	}
	public boolean isBuzon() {
		return buzon;
	}
	public void setBuzon(boolean buzon) {
		this.buzon = buzon;
	}
	public boolean isDc() {
		return dc;
	}
	public void setDc(boolean dc) {
		this.dc = dc;
	}
	public boolean isNps() {
		return nps;
	}
	public void setNps(boolean nps) {
		this.nps = nps;
	}
	public PreguntaEncuestaDTO[] getPreguntasEncuesta() {
		return preguntasEncuesta;
	}
	public void setPreguntasEncuesta(PreguntaEncuestaDTO[] preguntasEncuesta) {
		this.preguntasEncuesta = preguntasEncuesta;
	}
	public PreguntaAbiertaDTO[] getPreguntasAbiertas() {
		return preguntasAbiertas;
	}
	public void setPreguntasAbiertas(PreguntaAbiertaDTO[] preguntasAbiertas) {
		this.preguntasAbiertas = preguntasAbiertas;
	}
	public ItemDobleClickDTO[] getItemsDobleClick() {
		return itemsDobleClick;
	}
	public void setItemsDobleClick(ItemDobleClickDTO[] itemsDobleClick) {
		this.itemsDobleClick = itemsDobleClick;
	}
	public PreguntaMultipleDTO getPreguntaMultiple() {
		return preguntaMultiple;
	}
	public void setPreguntaMultiple(PreguntaMultipleDTO preguntaMultiple) {
		this.preguntaMultiple = preguntaMultiple;
	}
}
