/*
 * Gson maps a feed JSON response onto these fields by their serialized key names. The item lists
 * start empty, so a key that is absent from the response leaves an empty list rather than null,
 * while an explicit JSON null still overwrites it. Paging and status values are stored as
 * received, with no checks. Two pairs of accessors, getDirectV2Enabled and getIsDirectV2Enabled
 * and their setters, read and write the same field.
 */
package com.jalritor.rapidrepost.privateapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeedUtil {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("num_results")
    @Expose
    private Long numResults;
    @SerializedName("is_direct_v2_enabled")
    @Expose
    private Boolean isDirectV2Enabled;
    @SerializedName("auto_load_more_enabled")
    @Expose
    private Boolean autoLoadMoreEnabled;
    @SerializedName("items")
    @Expose
    private List<Item> items = new ArrayList<Item>();
    @SerializedName("more_available")
    @Expose
    private Boolean moreAvailable;
    /**
     * Holds the next_max_id key, which is stored separately from the max_id key below.
     */
    @SerializedName("next_max_id")
    @Expose
    private String nextMaxId;
    /**
     * This is a second list of Item under the ranked_items key, and it is filled independently of
     * items.
     */
    @SerializedName("ranked_items")
    @Expose
    private List<Item> ranked_items = new ArrayList<Item>();

    @SerializedName("max_id")
    @Expose
    private String max_id;

    /**
     * This getter and getIsDirectV2Enabled return the same field, and the two setters likewise
     * write it.
     */
    public Boolean getDirectV2Enabled() {
        return isDirectV2Enabled;
    }

    public void setDirectV2Enabled(Boolean directV2Enabled) {
        isDirectV2Enabled = directV2Enabled;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public List<Item> getRanked_items() {
        return ranked_items;
    }

    public void setRanked_items(List<Item> ranked_items) {
        this.ranked_items = ranked_items;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getNumResults() {
        return numResults;
    }

    public void setNumResults(Long numResults) {
        this.numResults = numResults;
    }

    /**
     * 
     * @return
     *     The isDirectV2Enabled
     */
    public Boolean getIsDirectV2Enabled() {
        return isDirectV2Enabled;
    }

    /**
     * 
     * @param isDirectV2Enabled
     *     The is_direct_v2_enabled
     */
    public void setIsDirectV2Enabled(Boolean isDirectV2Enabled) {
        this.isDirectV2Enabled = isDirectV2Enabled;
    }

    /**
     * 
     * @return
     *     The autoLoadMoreEnabled
     */
    public Boolean getAutoLoadMoreEnabled() {
        return autoLoadMoreEnabled;
    }

    /**
     * 
     * @param autoLoadMoreEnabled
     *     The auto_load_more_enabled
     */
    public void setAutoLoadMoreEnabled(Boolean autoLoadMoreEnabled) {
        this.autoLoadMoreEnabled = autoLoadMoreEnabled;
    }

    /**
     * 
     * @return
     *     The items
     */
    public List<Item> getItems() {
        // The getter returns the list itself, so changes made by callers alter this response.
        return items;
    }

    /**
     * 
     * @param items
     *     The items
     */
    public void setItems(List<Item> items) {
        // A null passed here replaces the empty default, so later readers must handle null.
        this.items = items;
    }

    /**
     * 
     * @return
     *     The moreAvailable
     */
    public Boolean getMoreAvailable() {
        return moreAvailable;
    }

    /**
     * 
     * @param moreAvailable
     *     The more_available
     */
    public void setMoreAvailable(Boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    /**
     * 
     * @return
     *     The nextMaxId
     */
    public String getNextMaxId() {
        return nextMaxId;
    }

    /**
     * 
     * @param nextMaxId
     *     The next_max_id
     */
    public void setNextMaxId(String nextMaxId) {
        this.nextMaxId = nextMaxId;
    }

}
