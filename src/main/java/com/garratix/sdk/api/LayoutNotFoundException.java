/*
 * Unchecked exception with an optional message; the no-argument form leaves the message null.
 */
package com.garratix.sdk.api;

class LayoutNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 2804788417784491641L;

	/**
	 * Default constructor
	 */
	public LayoutNotFoundException() {
	}

	public LayoutNotFoundException(String msg) {
		super(msg);
	}
	
	

}
