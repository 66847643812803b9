/*
 * Checked exception for failed network requests, built from either a message or an underlying
 * cause.
 */
package com.renraro.version.exception;

/**
 * 网络请求异常
 */
public class MbaException extends Exception {
    public MbaException(String message) {
        super(message);
    }

    public MbaException(Throwable cause) {
        super(cause);
    }
}
