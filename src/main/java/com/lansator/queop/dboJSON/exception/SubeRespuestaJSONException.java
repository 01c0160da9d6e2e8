/*
 * Signals a failed answer upload, carrying only the cause's message text.
 */
package com.lansator.queop.dboJSON.exception;

public class SubeRespuestaJSONException extends Exception{

	private static final long serialVersionUID = 1L;

	public SubeRespuestaJSONException(String string) {
		super(string);
	}
}
