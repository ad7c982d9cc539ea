/*
 * Holds one unread-message count as a primitive long, so it reads as 0 when never set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class MessageCount extends BaseEntity {

    private long numberOfMessages;//站内信未读数量

    public long getNumberOfMessages() {
        return numberOfMessages;
    }

    public void setNumberOfMessages(long numberOfMessages) {
        this.numberOfMessages = numberOfMessages;
    }
}
