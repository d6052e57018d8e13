/*
 * Holds bgg and an e3pa map of string arrays by key.
 */
package com.lorrino.network.model.response;

import java.util.Map;

public class MomentOptions {
    public String bgg;
    public Map<String, String[]> e3pa;
}
