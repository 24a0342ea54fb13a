/*
 * One callback per sent request; BaseRequest.send calls it once and ignores the boolean it
 * returns.
 */
package com.pelmetor.hb.net.base;

/**
 * Hears a request's outcome on the request's own thread: isValid is false when no answer came or
 * it could not be parsed.
 */
public interface ResponseListener<T> {
	public boolean onReceiveResponse(T object, boolean isValid);
}
