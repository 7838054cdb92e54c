/*
 * The download of an emoji group's package: where it comes from and how far it got.
 */
package com.dalrolio.chatservice.util.downzip;

public class DownLoadEntity {
    public enum Status {
        WAITING, DOWNLOADING, FINISHED, FAILED
    }

    private final String url;
    private volatile Status status = Status.WAITING;

    public DownLoadEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
