/*
 * Checked exception carrying only a message; JSONClient.readJSON declares it.
 */
package com.lansator.queop.json.exception;

public class JSONClientException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONClientException(String string) {
		super(string);
	}

}
