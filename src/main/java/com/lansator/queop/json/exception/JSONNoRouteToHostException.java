/*
 * Checked exception readJSON throws for non-timeout transport or body read failures.
 */
package com.lansator.queop.json.exception;

public class JSONNoRouteToHostException extends Exception{

	private static final long serialVersionUID = 1L;

	public JSONNoRouteToHostException(String string) {
		super(string);
	}
}
