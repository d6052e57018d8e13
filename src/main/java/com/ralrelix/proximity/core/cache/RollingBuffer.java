/*
 * Buffers entries for hand-off in batches and caps their total count at maxSize. New entries go to
 * a recent list. drain moves them into a drained list and returns a copy of all drained entries,
 * which stay there until discardDrained removes them. The two timestamp fields record, from the
 * injected Clock, when the oldest recent and the oldest drained entries were added.
 */
package com.ralrelix.proximity.core.cache;

import com.ralrelix.android.util.Clock;

import java.util.ArrayList;
import java.util.List;

public final class RollingBuffer<T> {
    
    /** Sentinel timestamp meaning that no entry is present. */
    private long oldestTimestamp = 4611686018427387903L;
    /**
     * Earliest start time of entries moved by drain; only discardDrained or clear resets it.
     */
    private long minTimestamp = 4611686018427387903L;
    private final Clock clock;
    private int maxSize = 1000;
    private List<T> recent;
    private List<T> drained;
    
    public RollingBuffer(Clock clock) {
        this.clock = clock;
        this.recent = new ArrayList<T>(maxSize);
        this.drained = new ArrayList<T>(maxSize);
    }

    public final int size() {
        return this.recent.size() + this.drained.size();
    }
    
    public final synchronized void add(T entry) {
        this.recent.add(entry);
        
        // The first entry added to an empty recent list sets the start time for this batch.
        if (this.recent.size() == 1) {
            this.oldestTimestamp = this.clock.now();
        }
        
        // Drained entries are dropped from the front first, so new data is kept; e.g. with 600
        // drained and 400 recent, adding one more drops the oldest drained entry.
        while (this.drained.size() > 0 && size() > this.maxSize) {
            this.drained.remove(0);
        }
        
        while (this.recent.size() > this.maxSize) {
            this.recent.remove(0);
        }
    }
    
    
    /**
     * Returns the sentinel when both lists are empty.
     */
    public final long getOldestTimestamp() {
        return Math.min(this.oldestTimestamp, this.minTimestamp);
    }
    
    public final synchronized List<T> drain() {
        if (this.recent.size() > 0) {
            for (T entry : this.recent) {
                this.drained.add(entry);
            }
            
            this.recent.clear();
            
            this.minTimestamp = Math.min(this.minTimestamp, this.oldestTimestamp);
            this.oldestTimestamp = 4611686018427387903L;
        }
        
        return new ArrayList<T>(this.drained);
    }
    
    public final synchronized void discardDrained() {
        this.drained.clear();
        this.minTimestamp = 4611686018427387903L;
    }
    
    public final synchronized void clear() {
        this.drained.clear();
        this.recent.clear();
        this.oldestTimestamp = 4611686018427387903L;
        this.minTimestamp = 4611686018427387903L;
    }
    
}
