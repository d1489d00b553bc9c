package com.evvolin.model.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The analytics API's answer to "req": {"body": {"uuid": ..., "req_id": ...}}.
 */
public class GenerateRequestId {
    @SerializedName("body")
    @Expose
    private Session body;

    public Session getBody() {
        return body;
    }
}
