package com.pelmetor.hb.net.base;

/**
 * Listener of a request POSTed to the app's server.
 */
public interface ResponseToPostListener<T> extends ResponseListener<T> {
}
