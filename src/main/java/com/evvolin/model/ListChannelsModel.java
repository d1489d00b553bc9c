package com.evvolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The account's config file: its list of channels under "channels".
 */
public class ListChannelsModel {
    @SerializedName("channels")
    @Expose
    private List<ChannelModel> channels;

    public List<ChannelModel> getChannels() {
        return channels;
    }
}
