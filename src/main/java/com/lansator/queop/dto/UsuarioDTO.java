/*
 * Holds the ids of a user, its instancia and sucursal, the sucursal name and a tipoListado code.
 */
package com.lansator.queop.dto;

public class UsuarioDTO {
	private int idUsuario,idInstancia,idSucursal,tipoListado,versionListado=0;
	/**
	 * Defaults to the empty string rather than null, so callers can read it before the setter
	 * runs; the int ids start at 0.
	 */
	private String sucursal="";
	
	public String getSucursal() {
		return sucursal;
	}

	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public int getIdInstancia() {
		return idInstancia;
	}

	public void setIdInstancia(int idInstancia) {
		this.idInstancia = idInstancia;
	}

	public int getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}

	public int getTipoListado() {
		return tipoListado;
	}

	public void setTipoListado(int tipoListado) {
		this.tipoListado = tipoListado;
	}
	
}
