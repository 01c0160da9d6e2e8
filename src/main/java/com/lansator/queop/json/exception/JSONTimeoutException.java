/*
 * Checked exception readJSON throws when connecting or reading exceeds the timeout.
 */
package com.lansator.queop.json.exception;

public class JSONTimeoutException  extends Exception{
	private static final long serialVersionUID = 1L;

	public JSONTimeoutException(String string) {
		super(string);
	}
}
