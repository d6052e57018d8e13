/*
 * Exercises four caches under Robolectric. PreferencesCache writes entries into named
 * SharedPreferences. LimitedCache holds only the newest entry after a put into a full cache.
 * ExpiringCache drops entries once their stored timestamp reaches its TTL. RollingBuffer ages
 * entries by an injected Clock and keeps a bounded count. The ExpiringCache test moves time by
 * advancing Robolectric's system clock, and the RollingBuffer test drives a hand-made Clock
 * instead.
 */
package com.ralrelix.proximity.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelix.android.util.Clock;
import com.ralrelix.proximity.core.error.ProximityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
// instrumented, the SDK's System.currentTimeMillis() runs on the clock the test advances
@Config(application = Application.class, instrumentedPackages = "com.ralrelix")
public class ProximityCachesTest {

    /**
     * PreferencesCache serialises this class with snake_case keys, as the JSON assertion below
     * shows: beaconId is stored as beacon_id.
     */
    static class Beacon {
        String beaconId;
        int batteryLevel;

        Beacon(String beaconId, int batteryLevel) {
            this.beaconId = beaconId;
            this.batteryLevel = batteryLevel;
        }
    }

    @Test
    public void preferencesCacheStoresJsonAndPlainValuesThatANewInstanceReads() {
        // Each put uses a fresh instance and the reads use others, so the values must come back
        // from the preferences file itself.
        new PreferencesCache<Beacon>("gimbalBeacons").put("b1", new Beacon("B-1", 80));
        new PreferencesCache<Long>("sightedAt").put("b1", 1234L);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gimbalBeacons", Context.MODE_PRIVATE);
        assertEquals("{\"beacon_id\":\"B-1\",\"battery_level\":80}", prefs.getString("b1", null));
        PreferencesCache<Beacon> beacons = new PreferencesCache<>("gimbalBeacons");
        assertEquals("B-1", beacons.get("b1", Beacon.class).beaconId);
        assertEquals(80, beacons.getAll(Beacon.class).get(0).batteryLevel);
        assertEquals(Long.valueOf(1234), new PreferencesCache<Long>("sightedAt").get("b1", Long.class));
        assertNull(beacons.get("b2", Beacon.class));

        // A JSON array where an object is expected makes get throw ProximityException with the
        // parse-error code, rather than return null.
        prefs.edit().putString("b2", "[1]").commit();
        try {
            beacons.get("b2", Beacon.class);
            fail("unparsable value returned");
        } catch (ProximityException e) {
            assertEquals("PROXIMITY_INTERNAL_JSON_PARSE_ERROR", e.getMessage());
        }
    }

    @Test
    public void limitedCacheEmptiesItselfWhenFull() {
        // With capacity 2, the third put finds the cache full. Afterwards only C is left, so the
        // size is 1 and "a" reads as null.
        LimitedCache<String> cache = new LimitedCache<>("limited", 2);
        cache.put("a", "A");
        cache.put("b", "B");
        cache.put("c", "C");

        assertEquals(1, cache.size());
        assertNull(cache.get("a", String.class));
        assertEquals("C", cache.get("c", String.class));
    }

    @Test
    public void expiringCacheDropsEntriesOnceTheirTtlHasPassed() {
        MemoryCache<String> values = new MemoryCache<>();
        MemoryCache<Long> timestamps = new MemoryCache<>();
        // This anonymous subclass has a TTL of 60. Values and their timestamps live in two
        // separate MemoryCaches, and the size checks at the end inspect both.
        ExpiringCache<String> cache = new ExpiringCache<String>(String.class, 60, values, timestamps) {};
        cache.put("old", "O");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
        cache.put("new", "N");
        // putIfPresent replaces the value but not its timestamp, because "old" still expires 60 s
        // after its first put (see the 60 000 ms step below), not 60 s after this call.
        cache.putIfPresent("old", "O2");
        // The clock now stands 59 999 ms after "old" was put and 9 999 ms after "new". Both are
        // live, and getAll returns them in the order they were first put.
        ShadowSystemClock.advanceBy(Duration.ofMillis(9_999));
        assertEquals(Arrays.asList("O2", "N"), cache.getAll(String.class));
        assertEquals("O2", cache.get("old", String.class));

        // At exactly 60 000 ms "old" has expired, so an age equal to the TTL already counts. It is
        // also gone from both backing caches, leaving one entry in each.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertNull(cache.get("old", String.class));
        assertEquals("N", cache.get("new", String.class));
        assertEquals(1, values.size());
        assertEquals(1, timestamps.size());
    }

    @Test
    public void rollingBufferAgesByItsClockAndKeepsTheNewest1000() {
        // A one-element array lets the anonymous Clock return a time that the test changes between
        // adds.
        long[] now = {100};
        RollingBuffer<String> buffer = new RollingBuffer<>(new Clock() {
            @Override
            public long now() {
                return now[0];
            }
        });
        buffer.add("a");
        now[0] = 200;
        buffer.add("b");
        // The oldest timestamp is that of the first add (100), not the latest (200).
        assertEquals(100, buffer.getOldestTimestamp());
        assertEquals(Arrays.asList("a", "b"), buffer.drain());

        // drain does not remove entries: "a" and "b" come back again together with "c", and the
        // oldest timestamp stays 100 until discardDrained empties the buffer.
        now[0] = 300;
        buffer.add("c");
        assertEquals(100, buffer.getOldestTimestamp());
        assertEquals(Arrays.asList("a", "b", "c"), buffer.drain());
        buffer.discardDrained();
        assertEquals(0, buffer.size());

        // This loop makes 1001 adds (e0 to e1000) into a buffer that keeps 1000. The oldest entry,
        // e0, is dropped, so the first drained entry is e1.
        for (int i = 0; i <= 1000; i++) {
            buffer.add("e" + i);
        }
        assertEquals(1000, buffer.size());
        assertEquals("e1", buffer.drain().get(0));
    }
}
