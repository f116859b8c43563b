package com.garratix.sdk.api;

import android.widget.EditText;

/**
 * Implementations check the data for one input field and, on failure, update the field themselves.
 */
public interface Validator<T> {
    /**
     * Validates the given view
     * returns <code>true</code> if view has passed the validation, <code>false</code> otherwise.
     * note: The actual view needs to be updated by implementing class itself.
     */
    boolean validate(T data, EditText view);
}
