package com.fendatro.sdk.model;

/**
 * A channel's extension message (result 36) for the game.
 */
public class ExtensionBean {
    private String channelId;
    private String extension;

    public ExtensionBean(String channelId, String extension) {
        this.channelId = channelId;
        this.extension = extension;
    }
}
