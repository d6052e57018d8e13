/*
 * Image base URL and known images, carried in sync and experience replies.
 */
package com.lorrino.network.model.response;

public class ServerKnownUserImages {
    public String baseURL;
    public KnownImages knownImages;
}
