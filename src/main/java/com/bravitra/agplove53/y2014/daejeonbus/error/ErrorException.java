/*
 * Checked exception carrying only a message, with no cause or extra fields.
 */
package com.bravitra.agplove53.y2014.daejeonbus.error;

public class ErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ErrorException(String pMessage) {
		super(pMessage);
	}
}
