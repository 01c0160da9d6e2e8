/*
 * Carries the user and password pair for a login, with plain getters and setters.
 */
package com.lansator.queop.dto;

public class LoginDTO {
	private String user;
	private String pass;

	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
}
