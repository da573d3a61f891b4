/*
 * Gson model for a list reply: the "Detail" array becomes messages, and each entry keeps its id,
 * its text and a selection flag that the list screen toggles.
 */
package com.mt.classonline.activity.live.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 可报名参展的展会列表（OnlineExhibitionList 的应答 {"Detail":[{"ID":..,"Title":..},..]}），
 * 每一项可在选择列表中被勾选。
 */
public class ChatHistory {

    /**
     * Starts as an empty list, so a reply without "Detail" keeps it empty.
     */
    @SerializedName("Detail")
    public List<ChatMessage> messages = new ArrayList<>();

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public static class ChatMessage {
        @SerializedName("ID")
        private String id;
        @SerializedName("Title")
        private String content;
        /**
         * Has no SerializedName, so Gson fills it only from a "selected" key; otherwise it stays
         * false until setSelected.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
