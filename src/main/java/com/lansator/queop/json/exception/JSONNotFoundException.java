/*
 * Checked exception readJSON throws on a non-200 status, with code and body.
 */
package com.lansator.queop.json.exception;

public class JSONNotFoundException extends Exception{

	private static final long serialVersionUID = 1L;

	public JSONNotFoundException(String string) {
		super(string);
	}
}
