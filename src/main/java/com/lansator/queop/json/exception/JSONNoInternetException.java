/*
 * Checked exception readJSON throws when no active network is connected.
 */
package com.lansator.queop.json.exception;

public class JSONNoInternetException extends Exception{

	private static final long serialVersionUID = 1L;

	public JSONNoInternetException(String string) {
		super(string);
	}
}
