package com.lorrino.provider;

/**
 * A third-party analytics call; perform gets one argument string of the moment's e3pa map.
 */
public interface LorrinoBlock {
    void perform(String args);
}
