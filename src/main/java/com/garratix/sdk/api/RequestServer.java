/*
 * Keeps a queue of requests that every RequestServer instance shares, because the list is static.
 * Adding a request queues it and runs it at once under the queue lock.
 */
package com.garratix.sdk.api;

import java.util.Iterator;
import java.util.LinkedList;

class RequestServer {
	public void addRequest(GarraTixRequest request) {
		synchronized (mRequestQueue) {
			mRequestQueue.add(request);
			// Because this runs inside the synchronized block, other add or cancel calls wait
			// until the request's executeRequest returns.
			request.executeRequest();
		}

	}
	
	public void cancelRequest(GarraTixRequest request) {
		synchronized (mRequestQueue) {
			mRequestQueue.remove(request);
		}
	}
	
	public void executeRequest() {
		Iterator<GarraTixRequest> iterator = mRequestQueue.iterator();
		
		while (iterator.hasNext()) {
			GarraTixRequest next = iterator.next();
			next.executeRequest();
		}
	}
	
	private static LinkedList<GarraTixRequest> mRequestQueue = new LinkedList<GarraTixRequest>();
}
