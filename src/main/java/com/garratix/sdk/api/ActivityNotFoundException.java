package com.garratix.sdk.api;

/**
 * When we don't have a registered Activity, 
 */
class ActivityNotFoundException extends RuntimeException{
	
	/**
	 * Both exception classes here share the same serialVersionUID value.
	 */
	private static final long serialVersionUID = 2804788417784491641L;

	/**
	 * Unchecked, so callers do not have to declare it.
	 */
	public ActivityNotFoundException(){
		super();
	}
	
	public ActivityNotFoundException(String msg){
		super(msg);
	}

}
