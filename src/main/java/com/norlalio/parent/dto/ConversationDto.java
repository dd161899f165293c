package com.norlalio.parent.dto;

/**
 * Request body for the conversation list: the StudentID and ClassID of GetNotificationList.
 */
public class ConversationDto extends GetNotificationList {
}
