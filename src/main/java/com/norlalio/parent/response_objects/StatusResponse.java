package com.norlalio.parent.response_objects;

/**
 * The same status and message as ResponseDto.
 */
public class StatusResponse extends ResponseDto {
}
