/*
 * Gson-mapped analytics session that holds a uuid and a request id under the JSON keys uuid and
 * req_id.
 */
package com.evvolin.model.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Session {
    @SerializedName("uuid")
    @Expose
    private String uuid;

    /**
     * Nothing here assigns reqId, so a Session built with new keeps it null.
     */
    @SerializedName("req_id")
    @Expose
    private String reqId;

    public Session(String uuid) {
        this.uuid = uuid;
    }

    public String getUid() {
        return this.uuid;
    }

    public void setUid(String uuid) {
        this.uuid = uuid;
    }

    public String getReqId() {
        return this.reqId;
    }

}
