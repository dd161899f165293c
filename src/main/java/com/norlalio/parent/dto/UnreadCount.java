package com.norlalio.parent.dto;

/**
 * The unread counts of a login answer; the tiles carry their own counts, so no field is read.
 */
public class UnreadCount {
}
