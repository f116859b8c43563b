/*
 * Unchecked exception with an optional message, so callers need not declare or catch it.
 */
package com.garratix.sdk.api;

/**
 * Illegal key exception
 *
 */
class IllegalKeyException extends RuntimeException {
    private static final long serialVersionUID = 2804788417784491641L;
    
    public IllegalKeyException() {
        
    }
    
    public IllegalKeyException(String s) {
        super(s);
    }
}
