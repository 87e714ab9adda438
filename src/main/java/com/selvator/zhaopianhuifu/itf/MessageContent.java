/*
 * A result holder with a success flag, an error text and a typed payload.
 */
package com.selvator.zhaopianhuifu.itf;

public interface MessageContent<T> {
    boolean isSuccess();

    String errorMsg();

    T message();
}
