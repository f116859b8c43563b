package com.garratix.sdk.api;

/**
 * When the requested Ad cannot be found.
 */
class AdNotFoundException extends RuntimeException{
	
	/**
	 * Same serialVersionUID value as ActivityNotFoundException.
	 */
	private static final long serialVersionUID = 2804788417784491641L;

	public AdNotFoundException(){
		super();
	}
	
	public AdNotFoundException(String detailMessage){
		super(detailMessage);
	}

}
