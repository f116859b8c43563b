package com.garratix.sdk.api;

/**
 * Generic downloader
 *
 */
public interface Downloader<T> {
    
    /**
     * Download the given item
     */
    public void download(T who);
}
