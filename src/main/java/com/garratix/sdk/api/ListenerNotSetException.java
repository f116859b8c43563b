/*
 * Unchecked exception thrown when a required listener is null.
 */
package com.garratix.sdk.api;

class ListenerNotSetException extends RuntimeException {
    private static final long serialVersionUID = 2804788417784491641L;

    public ListenerNotSetException(){}

    public ListenerNotSetException(String str){
        super(str);
    }
}
