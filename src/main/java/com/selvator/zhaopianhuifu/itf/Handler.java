/*
 * A callback that receives one value and returns nothing.
 */
package com.selvator.zhaopianhuifu.itf;

public interface Handler<T> {
    void handle(T t);
}
