/*
 * Callback pair for asynchronous requests: success with an untyped result that the caller casts,
 * or error with a message.
 */
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object data);

    void error(String msg);
}
