/*
 * Gson model of the live category list: the "Detail" array holds first-level categories, each with
 * an ID, a title and a nested list of the same type for its sub-categories.
 */
package com.mt.classonline.activity.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播分类（ReClassList 的应答 {"Detail":[{"ID":..,"Title":..,"Children":[..]},..]}）：一级分类及其二级分类。
 */
public class ClassListResponse {

    /**
     * Stays null when the reply has no "Detail" key, since Gson leaves absent fields unset.
     */
    @SerializedName("Detail")
    private List<ClassItem> classList;

    public List<ClassItem> getClassList() {
        return classList;
    }

    public static class ClassItem {
        @SerializedName("ID")
        private String id;
        @SerializedName("Title")
        private String name;
        /**
         * Same type as its parent, so the tree can nest to any depth.
         */
        @SerializedName("Children")
        private List<ClassItem> children;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ClassItem> getChildren() {
            return children;
        }
    }
}
