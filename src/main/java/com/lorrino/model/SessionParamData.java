package com.lorrino.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lorrino.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects one session's moments, cases, dynamic objects and attribution maps. Each list or map
 * stays null until its first accepted definition, so the getters below can return null.
 */
public class SessionParamData {

    private final static String TAG = SessionParamData.class.getSimpleName();
    private DataStorage dataStorage;

    private List<String> moments;
    private Map<String, Integer> cases;
    private List<LorrinoDynamicObject> dynamicObjects;

    private Map<String, Object> sessionAppsFlyerAttributes;
    private Map<String, Object> sessionBranchIOAttributes;
    private Map<String, Object> sessionButtonAttributes;
    private Map<String, Object> sessionAdjustAttributes;
    private Map<String, Object> sessionKochavaAttributes;
    private Map<String, Object> sessionAttributes;

    /**
     * SessionParamData constructor
     *
     * @param context cannot be null
     */
    public SessionParamData(@NonNull final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must be not null");
        }
        // The define methods check names against dataStorage only, not against this object's own
        // lists, so one name defined twice here is kept twice.
        dataStorage = DataStorage.getInstance(context);
    }

    /**
     * If value is null or empty, the attributes are not added to the session attributes.
     *
     * @param sessionAdjustAttributes map with adjust attributes
     */
    public void addSessionAdjustAttributes(final Map<String, Object> sessionAdjustAttributes) {
        // The map is kept by reference and only tested for null or empty inside
        // getSessionAttributes. Changes the caller makes before then are therefore picked up.
        this.sessionAdjustAttributes = sessionAdjustAttributes;
    }

    /**
     * If value is null or empty, the attributes are not added to the session attributes.
     *
     * @param sessionAppsFlyerAttributes map with appsflyer attributes
     */
    public void addSessionAppsFlyerAttributes(final Map<String, Object> sessionAppsFlyerAttributes) {
        this.sessionAppsFlyerAttributes = sessionAppsFlyerAttributes;
    }

    /**
     * Sets the base map of session attributes.
     *
     * @param sessionAttributes map with session attributes
     */
    public void addSessionAttributes(final Map<String, Object> sessionAttributes) {
        // Kept by reference. getSessionAttributes writes its ec_ entries into this same map, so
        // the caller's map is changed. A later call replaces the map and drops entries merged
        // earlier.
        this.sessionAttributes = sessionAttributes;
    }

    /**
     * If value is null or empty, the attributes are not added to the session attributes.
     *
     * @param sessionBranchIOAttributes map with branchio attributes
     */
    public void addSessionBranchIOAttributes(final Map<String, Object> sessionBranchIOAttributes) {
        this.sessionBranchIOAttributes = sessionBranchIOAttributes;
    }

    /**
     * If value is null or empty, the attributes are not added to the session attributes.
     *
     * @param sessionButtonAttributes map with button utm attributes
     */
    public void addSessionButtonAttributes(final Map<String, Object> sessionButtonAttributes) {
        this.sessionButtonAttributes = sessionButtonAttributes;
    }

    /**
     * If value is null or empty, the attributes are not added to the session attributes.
     *
     * @param sessionKochavaAttributes map with kochava attributes
     */
    public void addSessionKochavaAttributes(final Map<String, Object> sessionKochavaAttributes) {
        this.sessionKochavaAttributes = sessionKochavaAttributes;
    }

    /**
     * Defines a custom moment trigger coded in your app. Ignored if the moment is already defined.
     *
     * @param momentName moment name cannot be null
     */
    public void defineAppTrigger(@NonNull final String momentName) {
        // TextUtils.isEmpty is true for both null and "". Bad input is only logged, never thrown.
        if (TextUtils.isEmpty(momentName)) {
            Log.e(TAG, "defineAppTrigger: moment name cannot be empty");
            return;
        }
        // Only names already in dataStorage are skipped. Calling this twice with a new name adds
        // it to the list twice.
        if (dataStorage.isMomentDefined(momentName)) {
            Log.e(TAG, "Ignore define (" + momentName + "). moment is defined.");
            return;
        }

        if (moments == null) {
            moments = new ArrayList<>();
        }

        moments.add(momentName);
    }

    /**
     * defines a variable that can be used at the beginning of a moment
     *
     * @param caseName  cannot be null
     * @param caseValue value of defined variable
     */
    public void defineCase(@NonNull final String caseName, int caseValue) {
        if (TextUtils.isEmpty(caseName)) {
            Log.e(TAG, "defineCase: case name cannot be empty");
            return;
        }
        if (dataStorage.isCaseDefined(caseName)) {
            Log.e(TAG, "Ignore define (" + caseName + "). case is defined.");
            return;
        }

        if (cases == null) {
            cases = new HashMap<>();
        }

        // A repeated name within this object overwrites, so the last value wins.
        cases.put(caseName, caseValue);
    }

    /**
     * Defines a dynamic object with a default value
     *
     * @param dObjName     cannot be null or empty
     * @param dObjType     cannot be null or NONE
     * @param defaultValue cannot be null and should match the type defined
     */
    public void defineDynamicObject(@NonNull final String dObjName, @NonNull final LorrinoDObjType dObjType,
                                    @NonNull final Object defaultValue) {
        if (TextUtils.isEmpty(dObjName)) {
            Log.e(TAG, "defineDynamicObject is failed. dObjName must be not empty");
            return;
        }

        if (dObjType == null || dObjType == LorrinoDObjType.NONE) {
            Log.e(TAG, "defineDynamicObject is failed. Define a dynamic object without type is pointless");
            return;
        }

        if (defaultValue == null) {
            Log.e(TAG, "defineDynamicObject is failed. Can't Define a dynamic object without default value.");
            return;
        }

        // Any value flagged by Utils.isValuePrimitiveType is rejected here, before the type check.
        if (Utils.isValuePrimitiveType(defaultValue)) {
            Log.d(TAG, "Be aware of autoboxing for defaultValue. If you defined value is of primitive type you will get it's object representation back");
            Log.e(TAG, "defineDynamicObject is failed. Can't define a dynamic object of array of primitives. Please replace it with object representation.");
            return;
        }

        if (dObjType == LorrinoDObjType.INTEGER || dObjType == LorrinoDObjType.DOUBLE ||
                dObjType == LorrinoDObjType.BOOLEAN) {
            Log.d(TAG, "Be aware of autoboxing for defaultValue. If you defined value is of primitive type you will get it's object representation back");
        }

        // The type check runs before the dataStorage lookup. A mismatched value is therefore
        // rejected even when the name is already defined.
        if (!Utils.isValueMatchDObjType(defaultValue, dObjType)) {
            Log.e(TAG, "defineDynamicObject is failed. " + dObjName + ") Default value not matching type.");
            return;
        }

        if (dataStorage.isDynamicObjectDefined(dObjName)) {
            Log.e(TAG, "Ignore define (" + dObjName + "). dynamic object is defined.");
            return;
        }

        if (dynamicObjects == null) {
            dynamicObjects = new ArrayList<>();
        }

        dynamicObjects.add(new LorrinoDynamicObject(dObjName, defaultValue, dObjType));
    }

    /**
     * Null until defineCase has accepted a case.
     */
    @Nullable
    public Map<String, Integer> getCases() {
        return cases;
    }

    @Nullable
    public List<LorrinoDynamicObject> getDynamicObjects() {
        return dynamicObjects;
    }

    @Nullable
    public List<String> getMoments() {
        return moments;
    }

    /**
     * Merges the non-empty attribution attribute maps into the session attributes map.
     *
     * @return map of session attributes for tracking
     */
    @NonNull
    public Map<String, Object> getSessionAttributes() {
        // The same map is filled and returned on every call. Repeated calls put the same ec_ keys
        // again, and those keys overwrite any caller entry of the same name. Setting an
        // attribution map to null or empty later does not remove an ec_ entry merged earlier.
        if (sessionAttributes == null) {
            sessionAttributes = new HashMap<>();
        }
        if (sessionAppsFlyerAttributes != null && !sessionAppsFlyerAttributes.isEmpty()) {
            sessionAttributes.put("ec_appsflyer", sessionAppsFlyerAttributes);
        }
        if (sessionBranchIOAttributes != null && !sessionBranchIOAttributes.isEmpty()) {
            sessionAttributes.put("ec_branchio", sessionBranchIOAttributes);
        }
        if (sessionButtonAttributes != null && !sessionButtonAttributes.isEmpty()) {
            sessionAttributes.put("ec_button", sessionButtonAttributes);
        }
        if (sessionAdjustAttributes != null && !sessionAdjustAttributes.isEmpty()) {
            sessionAttributes.put("ec_adjust", sessionAdjustAttributes);
        }
        if (sessionKochavaAttributes != null && !sessionKochavaAttributes.isEmpty()) {
            sessionAttributes.put("ec_kochava", sessionKochavaAttributes);
        }
        return sessionAttributes;
    }
}
