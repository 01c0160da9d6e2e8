/*
 * Holds the app-wide state that activities share by casting getApplicationContext() to this class:
 * the logged-in user and login, the hash and survey being shown, an optional staff name, a lock
 * flag, an HTTP cookie store and a timeout value. Each field is a plain getter and setter pair
 * with no checks, so a value stays until it is overwritten or the process ends.
 */
package com.lansator.queop;

import android.app.Application;

import com.lansator.queop.dto.EncuestaDTO;
import com.lansator.queop.dto.LoginDTO;
import com.lansator.queop.dto.UsuarioDTO;

import org.apache.http.impl.client.BasicCookieStore;

public class Session extends Application{
	private String hashActual;
	/**
	 * When true, the update screen hides its action bar.
	 */
	private boolean locked;
	private String personal;
	private UsuarioDTO usuario;
	private EncuestaDTO encuestaActual;
	private LoginDTO login;
	private BasicCookieStore cookies;
	/**
	 * Starts at 0; ActualizaApp sets it to 60000 when it falls back to the survey flow.
	 */
	private long timeoutAlternativoUpdate=0;
	public String getHashActual() {
		return hashActual;
	}
	public void setHashActual(String hashActual) {
		this.hashActual = hashActual;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public String getPersonal() {
		return personal;
	}
	public void setPersonal(String personal) {
		this.personal = personal;
	}
	public UsuarioDTO getUsuario() {
		return usuario;
	}
	public void setUsuario(UsuarioDTO usuario) {
		this.usuario = usuario;
	}
	
	public EncuestaDTO getEncuestaActual() {
		return encuestaActual;
	}
	public void setEncuestaActual(EncuestaDTO encuestaActual) {
		this.encuestaActual = encuestaActual;
	}
	public LoginDTO getLogin() {
		return login;
	}
	public void setLogin(LoginDTO login) {
		this.login = login;
	}
	public BasicCookieStore getCookies() {
		return cookies;
	}
	public void setCookies(BasicCookieStore cookies) {
		this.cookies = cookies;
	}
	public long getTimeoutAlternativoUpdate() {
		return timeoutAlternativoUpdate;
	}
	public void setTimeoutAlternativoUpdate(long timeoutAlternativoUpdate) {
		this.timeoutAlternativoUpdate = timeoutAlternativoUpdate;
	}
	
}
