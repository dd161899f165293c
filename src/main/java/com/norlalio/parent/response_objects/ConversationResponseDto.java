/*
 * Carries a status string and a list of conversation entries mapped from a JSON reply, with plain
 * accessors and a toString over both fields.
 */
package com.norlalio.parent.response_objects;

import com.norlalio.parent.dto.ConversationListDto;

import java.util.ArrayList;

public class ConversationResponseDto {

    private String status;

    private ArrayList<ConversationListDto> conversationList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<ConversationListDto> getConversationList() {
        return conversationList;
    }

    public void setConversationList(ArrayList<ConversationListDto> conversationList) {
        this.conversationList = conversationList;
    }

    @Override
    public String toString() {
        return "ConversationResponseDto{" +
                "status='" + status + '\'' +
                ", conversationList=" + conversationList +
                '}';
    }
}
