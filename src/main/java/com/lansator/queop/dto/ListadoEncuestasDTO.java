/*
 * Describes one survey assigned on a device: its hash, name, personal text, survey id, assignment
 * id and order. Equality and hashing use only hash and idEncuesta, so a probe holding just those
 * two finds a full entry in lists and hash sets.
 */
package com.lansator.queop.dto;

public class ListadoEncuestasDTO {
	private String hash;
	private String nombre;
	private String personal = "";
	private int idEncuesta;
	private int idAsignacion;
	private int orden;

	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getPersonal() {
		return personal;
	}
	public void setPersonal(String personal) {
		this.personal = personal;
	}
	public int getIdEncuesta() {
		return idEncuesta;
	}
	public void setIdEncuesta(int idEncuesta) {
		this.idEncuesta = idEncuesta;
	}
	public int getIdAsignacion() {
		return idAsignacion;
	}
	public void setIdAsignacion(int idAsignacion) {
		this.idAsignacion = idAsignacion;
	}
	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}

	/**
	 * Two items are the same assignment when hash and idEncuesta match; ListaEncuesta finds the
	 * previous survey with an item rebuilt from those two only.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ListadoEncuestasDTO)) {
			return false;
		}
		ListadoEncuestasDTO otro = (ListadoEncuestasDTO) o;
		// A null hash matches only another null hash; nombre, personal, idAsignacion and orden
		// never take part.
		return idEncuesta == otro.idEncuesta && (hash == null ? otro.hash == null : hash.equals(otro.hash));
	}
	@Override
	public int hashCode() {
		// Agrees with equals by mixing the same two fields; e.g. idEncuesta 3 with a null hash
		// gives 31 * 3 + 0 = 93.
		return 31 * idEncuesta + (hash == null ? 0 : hash.hashCode());
	}
}
