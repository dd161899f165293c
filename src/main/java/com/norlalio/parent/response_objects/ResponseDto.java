/*
 * Generic server answer with only a status and a message, both read-only.
 */
package com.norlalio.parent.response_objects;

public class ResponseDto {

    private String status, message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
