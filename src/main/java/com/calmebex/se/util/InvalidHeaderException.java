/*
 * Checked IOException subtype, created with or without a message; handlers that catch IOException
 * also catch it.
 */
package com.calmebex.se.util;

import java.io.IOException;

public class InvalidHeaderException extends IOException {

	public InvalidHeaderException() {
		super();
	}

	public InvalidHeaderException(String msg) {
		super(msg);
	}

}
