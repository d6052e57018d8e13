/*
 * Holds a process-wide, in-memory registry of moments, actions, cases and dynamic objects, along
 * with experience and FAQ responses, and persists only the last sync response, as Gson JSON in
 * private SharedPreferences. Callers reach it through getInstance, which builds one instance from
 * the first context passed and returns that instance on every later call. Registration methods
 * validate their input, log and return without any change on bad input, and create each collection
 * lazily on the first add, so the retrieve methods return null until something has been added.
 * Every field except the sync response lives only in memory and starts empty in a new process.
 */
package com.lorrino.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lorrino.network.model.response.GetExperienceResponse;
import com.lorrino.network.model.response.GetFAQResponse;
import com.lorrino.network.model.response.SyncRequestResponse;
import com.lorrino.provider.Lorrino;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataStorage {

    private static final String TAG = "DataStorage";
    private static final String PREFS = "LorrinoPrefs";
    private static final String SYNC_RESPONSE_PREFS_KEY = "SyncResponsePrefsKey";
    /**
     * One Gson instance handles both directions of the sync response round trip.
     */
    private static final Gson jsonMarshaller = new Gson();

    /**
     * volatile, so a thread that reads instance outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile DataStorage instance;

    /**
     * Maps a case name to its number of states; each stored count is at least 2 because addCase
     * rejects anything smaller.
     */
    @Nullable private Map<String, Integer> cases;
    @Nullable private List<LorrinoMoment> moments;
    @Nullable private List<LorrinoAction> actions;
    @Nullable private Map<String, LorrinoDynamicObject> dynamicObjects;
    /**
     * Ignore-list entries are kept apart from cases and dynamicObjects; adding a name here neither
     * removes nor marks it in those maps.
     */
    @Nullable private Map<String, Integer> ignoredCases;
    @Nullable private Map<String, LorrinoDynamicObject> ignoredDynamicObjects;

    /**
     * In-memory copy of the persisted sync response, filled lazily by retrieveSyncResponse and
     * replaced by saveSyncResponse.
     */
    @Nullable private SyncRequestResponse syncResponseCache;

    @Nullable
    private String code;
    private int type;
    @Nullable
    private String typeCode;
    @Nullable
    private GetExperienceResponse experience;
    @Nullable
    private GetFAQResponse getFAQResponse;
    @Nullable
    private List<GetExperienceResponse> experiencesForFAQ;

    @NonNull private final SharedPreferences prefs;

    @NonNull
    public static DataStorage getInstance(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must be not null");
        }
        if (instance == null) {
            // double-checked locking
            synchronized (DataStorage.class) {
                // This second check, inside the lock, stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new DataStorage(context);
                }
            }
        }
        return instance;
    }

    private DataStorage(@NonNull Context context) {
        // Only the preferences handle is kept, not the context itself.
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Nullable
    public List<LorrinoMoment> retrieveMoments() {
        if (moments != null) {
            // Returns a new list, so callers cannot add or remove entries in the stored one; the
            // moment objects themselves are shared.
            return new ArrayList<>(moments);
        }
        return null;
    }

    public void addMoment(@NonNull LorrinoMoment moment) {
        if (moment == null) {
            Log.e(TAG, "addMoment failed: moment must be not null");
            return;
        }

        // An unnamed moment is rejected here, so getName() is non-null for the equals call in the
        // loop below.
        if (TextUtils.isEmpty(moment.getName())) {
            Log.e(TAG, "addMoment: moment name cannot be empty");
            return;
        }

        if (moments == null) {
            moments = new ArrayList<>();
        }

        // The scan aborts the whole add if it meets a null or unnamed stored entry, and rejects
        // the new moment when a stored name matches exactly; the match is case-sensitive, so
        // "Intro" and "intro" can both be stored.
        for (LorrinoMoment lorrinoMoment : moments){
            if (lorrinoMoment == null) {
                Log.e(TAG, "addMoment: moments moment cannot be null");
                return;
            }

            if (TextUtils.isEmpty(lorrinoMoment.getName())) {
                Log.e(TAG, "addMoment: moments moment name cannot be empty");
                return;
            }

            if (lorrinoMoment.getName().equals(moment.getName())) {
                Log.e(TAG, "Moment: " + moment.getName() + " is already defined");
                return;
            }
        }

        moments.add(moment);
    }

    public boolean isMomentDefined(@NonNull String momentName) {
        if (TextUtils.isEmpty(momentName)) {
            Log.e(TAG, "isMomentDefined: moment name cannot be empty");
            return false;
        }

        if (moments == null || moments.isEmpty()) {
            return false;
        }

        // A null or unnamed stored entry ends the search with false, even when a later entry would
        // match.
        for (LorrinoMoment moment : moments){
            if (moment == null) {
                Log.e(TAG, "isMomentDefined: moments moment cannot be null");
                return false;
            }

            if (TextUtils.isEmpty(moment.getName())) {
                Log.e(TAG, "isMomentDefined: moments moment name cannot be empty");
                return false;
            }

            // Unlike the duplicate check in addMoment, this match ignores case, so "INTRO" finds a
            // moment stored as "intro".
            if (momentName.equalsIgnoreCase(moment.getName())) {
                return true;
            }

        }

        return false;
    }

    @Nullable
    public List<LorrinoAction> retrieveActions() {
        if (actions != null) {
            return new ArrayList<>(actions);

        }
        return null;
    }

    public void addAction(@NonNull LorrinoAction action) {
        if (action == null) {
            Log.e(TAG, "addAction: action cannot be null");
            return;
        }

        if (actions == null) {
            actions = new ArrayList<>();
        }

        // There is no duplicate check, so two actions with the same name are both kept and
        // isActionDefined stops at the first.
        actions.add(action);
    }

    public boolean isActionDefined(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "isActionDefined: action name cannot be empty");
            return false;
        }

        if (actions == null || actions.isEmpty()) {
            return false;
        }

        for (LorrinoAction action : actions){
            if (action == null) {
                Log.e(TAG, "isActionDefined: actions action cannot be null");
                return false;
            }

            if (TextUtils.isEmpty(action.getName())) {
                Log.e(TAG, "isActionDefined: actions action name cannot be empty");
                return false;
            }

            if (name.equalsIgnoreCase(action.getName())) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    public SyncRequestResponse retrieveSyncResponse() {
        // Preferences are read only while the cache is empty; a parse failure is logged and leaves
        // the cache null, so the next call reads and parses again.
        if (syncResponseCache == null) {
            String jsonString = prefs.getString(SYNC_RESPONSE_PREFS_KEY, null);
            if (jsonString != null) {
                try {
                    syncResponseCache = jsonMarshaller.fromJson(jsonString, SyncRequestResponse.class);
                }
                catch (Exception e) {
                    Log.e(TAG, "Retrieve response error", e);
                }
            }
        }
        return syncResponseCache;
    }

    public void saveSyncResponse(@Nullable SyncRequestResponse syncRequestResponse) {
        // The cache is set before the write, so retrieveSyncResponse and getSessionId see the new
        // value at once even though apply() writes to disk asynchronously. Passing null stores
        // Gson's JSON text "null", which parses back to null.
        syncResponseCache = syncRequestResponse;
        try {
            String jsonString = jsonMarshaller.toJson(syncRequestResponse);
            prefs.edit().putString(SYNC_RESPONSE_PREFS_KEY, jsonString).apply();
        }
        catch (Exception e) {
            Log.e(TAG, "Save response error", e);
        }
    }

    public void addCase(@NonNull String caseName, @NonNull Integer numberOfStates) {
        if (TextUtils.isEmpty(caseName)) {
            Log.e(TAG, "addCase failed: caseName must be not empty");
            return;
        }

        // Rejects null and any count below 2, such as 0 or 1; 2 is the smallest accepted value.
        if (numberOfStates == null || numberOfStates < 2) {
            Log.e(TAG, "addCase failed: add a case with less than 2 states is pointless");
            return;
        }

        if (cases == null) {
            cases = new HashMap<>();
        }

        // put replaces the count of an existing case with the same name; names are compared
        // exactly.
        cases.put(caseName, numberOfStates);
    }

    @Nullable
    public Map<String, Integer> retrieveCases() {
        if (cases != null) {
            return new HashMap<>(cases);
        }
        return null;
    }

    public boolean isCaseDefined(@NonNull String caseName) {
        if (TextUtils.isEmpty(caseName)) {
            Log.e(TAG, "isCaseDefined failed: caseName must be not empty");
            return false;
        }

        if (cases != null && !cases.isEmpty()) {
            return cases.containsKey(caseName);
        }

        return false;
    }

    /**
     * Returns -1 for an empty name, for no cases at all, or for an unknown case; addCase stores
     * only counts of 2 or more, so -1 never clashes with a real value.
     */
    public int getNumberOfStatesForCase(@NonNull String caseName) {
        if (TextUtils.isEmpty(caseName)) {
            Log.e(TAG, "getNumberOfStatesForCase failed: caseName must be not empty");
            return -1;
        }

        if (cases == null) {
            return -1;
        }

        if (cases.containsKey(caseName)){
            // addCase never stores a null count, so unboxing the looked-up value cannot meet null.
            return cases.get(caseName);
        }

        return -1;
    }


    //region DYNAMIC OBJECT

    public void addDynamicObject(@NonNull String name, @NonNull LorrinoDObjType type, @NonNull Object defaultValue) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "addDynamicObject failed: name must be not empty");
            return;
        }

        if (type == null) {
            Log.e(TAG, "addDynamicObject failed: type must be not null");
            return;
        }

        if (defaultValue == null) {
            Log.e(TAG, "addDynamicObject is failed. Can't Define a dynamic object without default value.");
            return;
        }

        // All three inputs are checked above, so the constructor's own checks do not throw here.
        LorrinoDynamicObject obj = new LorrinoDynamicObject(name, defaultValue, type);

        if (dynamicObjects == null) {
            dynamicObjects = new HashMap<>();
        }

        // A second add with the same name replaces the earlier object, including its type and
        // default value.
        dynamicObjects.put(name, obj);

    }

    public boolean isDynamicObjectDefined(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "isDynamicObjectDefined failed: name must be not empty");
            return false;
        }

        if (dynamicObjects == null || dynamicObjects.isEmpty()) {
            return false;
        }

        return dynamicObjects.containsKey(name);
    }

    @Nullable
    public Map<String, LorrinoDynamicObject> retrieveDynamicObjects() {
        if (dynamicObjects != null) {
            // Copies the map but not the objects, so calling setDefaultValue on a returned object
            // changes what getDObjValue reports.
            return new HashMap<>(dynamicObjects);
        }
        return null;
    }

    @Nullable
    public Object getDObjValue(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "getDObjValue failed: name must be not empty");
            return null;
        }

        if (dynamicObjects == null) {
            return null;
        }

        // The value returned is the default given when the object was added, or whatever
        // setDefaultValue later put on that same object.
        if (dynamicObjects.containsKey(name)) {
            return dynamicObjects.get(name).getDefaultValue();
        }
        return null;
    }
    //endregion


    //region IGNORE LIST
    public void addIgnoredCase(@NonNull String caseName, @NonNull Integer numberOfStates) {
        if (TextUtils.isEmpty(caseName)) {
            Log.e(TAG, "addIgnoredCase failed: caseName must be not empty");
            return;
        }

        // Same rule as in addCase: null and counts below 2 are rejected.
        if (numberOfStates == null || numberOfStates < 2) {
            Log.e(TAG, "addIgnoredCase failed: add a case with less than 2 states is pointless");
            return;
        }

        if (ignoredCases == null) {
            ignoredCases = new HashMap<>();
        }

        ignoredCases.put(caseName, numberOfStates);
    }

    public boolean isCaseInIgnoreList(@NonNull String caseName) {
        if (TextUtils.isEmpty(caseName)) {
            Log.e(TAG, "isCaseInIgnoreList failed: caseName must be not empty");
            return false;
        }

        if (ignoredCases == null) {
            return false;
        }

        return ignoredCases.containsKey(caseName);
    }

    public void addIgnoredDynamicObject(@NonNull String name, @NonNull LorrinoDObjType type, @NonNull Object defaultValue) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "addIgnoredDynamicObject failed: name must be not empty");
            return;
        }

        if (type == null) {
            Log.e(TAG, "addIgnoredDynamicObject failed: type must be not null");
            return;
        }

        if (defaultValue == null) {
            Log.e(TAG, "addIgnoredDynamicObject is failed. Can't Define a dynamic object without default value.");
            return;
        }

        if (ignoredDynamicObjects == null) {
            ignoredDynamicObjects = new HashMap<>();
        }

        // Built after the null checks, so the constructor does not throw; a repeated name replaces
        // the earlier entry.
        LorrinoDynamicObject obj = new LorrinoDynamicObject(name, defaultValue, type);
        ignoredDynamicObjects.put(name, obj);

    }

    public boolean isDynamicObjectInIgnoreList(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "isDynamicObjectInIgnoreList failed: name must be not empty");
            return false;
        }

        if (ignoredDynamicObjects == null) {
            return false;
        }

        return ignoredDynamicObjects.containsKey(name);
    }
    //endregion

    @Nullable
    public String getExpCode() {
        return code;
    }

    public void setExpCode(@Nullable String code) {
        this.code = code;
    }

    @Nullable
    public String getExpTypeCode() {
        return typeCode;
    }

    public void setExpTypeCode(@Nullable String typeCode) {
        this.typeCode = typeCode;
    }


    public int getExpType() { return type; }

    public void setExpType(int type) { this.type = type; }


    @Nullable
    public String getSessionId() {
        if (syncResponseCache == null) {
            // Loads the persisted response on first use, so a session id saved in an earlier
            // process is still returned.
            retrieveSyncResponse();
        }

        return syncResponseCache != null ? syncResponseCache.sessionID : null;
    }

    @Nullable
    public GetExperienceResponse getExperience() {
        return experience;
    }

    public void setExperience(@Nullable GetExperienceResponse getExperienceResponse) {
        this.experience = getExperienceResponse;
    }

    public void setFAQResponse(GetFAQResponse getFAQResponse){
        this.getFAQResponse = getFAQResponse;
    }

    @Nullable
    public GetFAQResponse getFAQResponse() { return this.getFAQResponse; }

    /**
     * Null experiences are not filtered out, and repeated adds accumulate because no method here
     * clears the list.
     */
    public void addExperienceForFAQ (GetExperienceResponse experience) {
        if (experiencesForFAQ == null) {
            experiencesForFAQ = new ArrayList<>();
        }
        experiencesForFAQ.add(experience);
    }

    @Nullable
    public List<GetExperienceResponse> getExperiencesForFAQ() {
        // Returns the stored list itself rather than a copy, unlike the retrieve methods, so
        // changes made by the caller alter it.
        return experiencesForFAQ;
    }

    public void cleanup() {
        if (Lorrino.DEBUG_LOG) Log.d(TAG, "Cleanup data storage");

        // Clears every key in the preference file, including the stored sync response, but none of
        // the fields held in memory, syncResponseCache among them.
        prefs.edit().clear().apply();
    }
}
