package com.bralerix.plugin.request.model;

/**
 * The store server's answer around its payload.
 */
public class ResultData<T> {
    /**
     * Null when the answer has no data field.
     */
    public T data;
}
