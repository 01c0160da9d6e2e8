/*
 * Signals a failed survey download, carrying only the cause's message.
 */
package com.lansator.queop.dboJSON.exception;

public class EncuestaJSONException extends Exception{

	private static final long serialVersionUID = 1L;

	public EncuestaJSONException(String string) {
		super(string);
	}
}
