/*
 * Carries a user name, a password and a closing Calendar, with plain getters and setters; the
 * Calendar is kept by reference, so later changes to it show here.
 */
package com.lansator.queop.dto;

import java.util.Calendar;

public class LogDTO {
	private String usuario;
	private String pass;
	private Calendar fechaCierre;

	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public Calendar getFechaCierre() {
		return fechaCierre;
	}
	public void setFechaCierre(Calendar fechaCierre) {
		this.fechaCierre = fechaCierre;
	}
}
