/*
 * A yes-or-no test on one value, passed in as a callback.
 */
package com.selvator.zhaopianhuifu.itf;

public interface Filter<T> {
    boolean accept(T t);
}
