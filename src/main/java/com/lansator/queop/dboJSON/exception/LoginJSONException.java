package com.lansator.queop.dboJSON.exception;

/**
 * sinConexion tells a server that could not be reached (no internet, no route, timeout) from a
 * server that refused the login.
 */
public class LoginJSONException extends Exception{

	private static final long serialVersionUID = 1L;
	/**
	 * True makes Login try the user stored on this device.
	 */
	private boolean sinConexion;

	public LoginJSONException(String string, boolean sinConexion) {
		super(string);
		this.sinConexion = sinConexion;
	}

	public boolean isSinConexion() {
		return sinConexion;
	}
}
