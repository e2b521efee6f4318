package com.cyvidex.messenger.models.chat;

import java.util.List;

/**
 * Item count and item list are set independently, so count is not derived from items and may
 * differ from its size.
 */
public class ChatLogData {

    private Boolean success;
    private Integer count;
    /**
     * Raw list type: element type is not checked.
     */
    private List items;

    /**
     * @return The items
     */
    public List getItems() {
        return items;
    }

    /**
     * @param success The success
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * @param count The count
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * @param items The items
     */
    public void setItems(List items) {
        this.items = items;
    }
}
