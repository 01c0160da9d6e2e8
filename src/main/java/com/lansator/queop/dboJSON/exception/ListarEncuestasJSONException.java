/*
 * Signals a failed survey list request, carrying only the cause's message.
 */
package com.lansator.queop.dboJSON.exception;

public class ListarEncuestasJSONException extends Exception{

	private static final long serialVersionUID = 1L;

	public ListarEncuestasJSONException(String string) {
		super(string);
	}
}
