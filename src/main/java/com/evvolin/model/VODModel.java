/*
 * Holds one on-demand video's title, video URL, thumbnail URL and id, and carries them across
 * Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the four strings in the same order. CREATOR hands the rebuilding to VodModelCreator.
 */
package com.evvolin.model;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.VodModelCreator;

public class VODModel implements Parcelable {
    private String title;
    private String videoUrl;
    private String thumnailUrl;
    private String vidId;

    public VODModel(String title, String videoUrl, String thumnailUrl, String vidId) {
        super();
        this.title = title;
        this.videoUrl = videoUrl;
        this.thumnailUrl = thumnailUrl;
        this.vidId = vidId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumnailUrl() {
        return this.thumnailUrl;
    }

    public void setThumnailUrl(String thumnailUrl) {
        this.thumnailUrl = thumnailUrl;
    }

    public String getVidId() {
        return this.vidId;
    }

    public void setVidId(String vidId) {
        this.vidId = vidId;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The parcel holds no field names, so
     * reordering either side silently swaps values.
     */
    public VODModel(Parcel parcel) {
        super();
        this.title = parcel.readString();
        this.videoUrl = parcel.readString();
        this.thumnailUrl = parcel.readString();
        this.vidId = parcel.readString();
    }

    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static field by name when it unparcels a VODModel.
     */
    public static final Parcelable.Creator<VODModel> CREATOR = new VodModelCreator();

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.thumnailUrl);
        parcel.writeString(this.vidId);
    }
}
