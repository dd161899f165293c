package com.norlalio.parent.activity.view_model;

/**
 * Result handed from a ViewModel to its observer: the data, or the error (a VolleyError or other
 * Exception) that stopped it. Both are null while nothing has arrived yet.
 */
public class DataState<T> {

    private T data;
    private Exception exception;

    public DataState(T data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public T getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }
}
