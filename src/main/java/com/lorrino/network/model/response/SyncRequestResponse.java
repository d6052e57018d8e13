package com.lorrino.network.model.response;

import java.util.Map;

/**
 * dObjs holds the service's values of dynamic objects, by name.
 */
public class SyncRequestResponse {
    public String sessionID;
    public ServerKnownUserImages images;
    public Map<String, Object> dObjs;
}
