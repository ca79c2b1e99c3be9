package com.fendatro.demo.eventbus;

/**
 * Asks the user centre to refresh its unread-notice red dot; "0" after a notice was read.
 */
public class RedPointShowEvent {

    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
