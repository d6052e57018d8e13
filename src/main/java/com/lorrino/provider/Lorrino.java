/*
 * Runs one session for a host activity: ready() syncs with the service and, from each Retrofit
 * success callback, starts the next request, first the experiences and then the FAQ. Results go
 * into DataStorage, where moments are later found by name or type and shown through MomentUtils.
 * Each shown moment is tracked in openMoments by an OpenMoment until it is dismissed or fails. A
 * static field keeps only the newest instance, so its moments can be closed when a new host binds.
 */
package com.lorrino.provider;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorrino.model.DataStorage;
import com.lorrino.model.LorrinoDynamicObject;
import com.lorrino.model.LorrinoMoment;
import com.lorrino.model.LorrinoMomentType;
import com.lorrino.model.LorrinoSessionParams;
import com.lorrino.network.LorrinoApiService;
import com.lorrino.network.RestClient;
import com.lorrino.network.model.response.DataInfo;
import com.lorrino.network.model.response.GetExperienceResponse;
import com.lorrino.network.model.response.GetFAQResponse;
import com.lorrino.network.model.response.Moment;
import com.lorrino.network.model.response.SyncRequestResponse;
import com.lorrino.provider.callback.LorrinoResponse;
import com.lorrino.provider.callback.LorrinoResponseType;
import com.lorrino.utils.Utils;
import com.lorrino.view.MomentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SDK facade for one host activity: syncs a session with the lorrino service, fetches and stores
 * the moments and the FAQ, shows the on-launch moment and passes every LorrinoResponse of the
 * moments on to its observer.
 */
public class Lorrino extends Observable {

    private static final String TAG = Lorrino.class.getSimpleName();

    public static boolean DEBUG_LOG = false;

    /**
     * Only the most recently bound instance; dismissOpenMoments acts on it alone.
     */
    @Nullable
    private static Lorrino instance;

    @NonNull private final Activity activity;
    @NonNull private final LorrinoSessionParams sessionParams;
    @NonNull private final DataStorage dataStorage;
    @NonNull private final RestClient restClient;
    /**
     * MomentUtils of moments currently shown: added in showMoment before showing, removed by
     * OpenMoment on dismiss or error, and emptied by dismissOpenMoments.
     */
    @NonNull private final List<MomentUtils> openMoments = new ArrayList<>();

    /**
     * Binds a new instance to the activity; moments still open in the previous host are dismissed.
     */
    @NonNull
    public static synchronized Lorrino getInstance(@NonNull Activity activity, @NonNull String apiKey, @Nullable Observer observer) {
        // Must run before the field is replaced, since afterwards the old instance and its open
        // moments can no longer be reached from here.
        dismissOpenMoments();
        instance = new Lorrino(activity, apiKey);
        if (observer != null) {
            instance.addObserver(observer);
        }
        return instance;
    }

    public static synchronized void dismissOpenMoments() {
        if (instance != null) {
            // Iterates a copy because dismissing can make OpenMoment.onDismiss remove entries from
            // openMoments while the loop runs.
            for (MomentUtils momentUtils : new ArrayList<>(instance.openMoments)) {
                momentUtils.setCancelled(true);
                momentUtils.dismissMoment();
            }
            instance.openMoments.clear();
        }
    }

    private Lorrino(@NonNull Activity activity, @NonNull String apiKey) {
        this.activity = activity;
        // Built first, since the RestClient below takes its timeouts and offline flag from these
        // settings.
        sessionParams = new LorrinoSessionParams(true, activity);
        dataStorage = DataStorage.getInstance(activity);
        restClient = new RestClient(apiKey, sessionParams.settings.getConnectionTimeout(),
                sessionParams.settings.getImageDownloadTimeout(), sessionParams.settings.isOfflineMode(), activity, true);
    }

    /**
     * Syncs the session, then fetches the moments (showing the on-launch one) and the FAQ. The
     * observer gets ON_LAUNCH_DISPLAYED, with an error when the on-launch moment can't be shown.
     */
    public void ready() {
        Utils.checkPermissions(activity);
        final LorrinoApiService apiService = restClient.getLorrinoApiService();
        // No service means no network call at all; the observer still gets an ON_LAUNCH_DISPLAYED
        // error, so it is not left waiting.
        if (apiService == null) {
            notifyOnLaunchError("Offline mode: the session is not synced");
            return;
        }
        // The next request is enqueued only from this call's success path.
        apiService.sync(sessionParams.data.getSessionAttributes()).enqueue(new Callback<SyncRequestResponse>() {
            @Override
            public void onResponse(Call<SyncRequestResponse> call, Response<SyncRequestResponse> response) {
                // Retrofit gives no body for non-2xx replies, so the HTTP status goes into the
                // error.
                if (response.body() == null) {
                    notifyOnLaunchError("Session sync failed: HTTP " + response.code());
                    return;
                }
                // Saved before the moments are fetched because showMoment reads the images of the
                // stored sync response.
                dataStorage.saveSyncResponse(response.body());
                applyDynamicObjectValues(response.body().dObjs);
                fetchMoments(apiService, response.body().sessionID);
            }

            @Override
            public void onFailure(Call<SyncRequestResponse> call, Throwable t) {
                notifyOnLaunchError("Session sync failed: " + t.getMessage());
            }
        });
    }

    /**
     * The host was brought back with a new intent: shows the back-view moment, if there is one.
     */
    public void setNewIntent(@Nullable Intent intent) {
        // Stores the new intent on the activity so later getIntent calls see it rather than the
        // earlier intent.
        activity.setIntent(intent);
        // With no name, findMoment returns the first stored moment of the back-view type.
        LorrinoMoment moment = findMoment(null, LorrinoMomentType.BACK_VIEW.getValue());
        if (moment != null) {
            showMoment(moment, false);
        }
    }

    /**
     * Only dynamic objects whose name is a key of the sync values get a new default, converted to
     * their own type; keys with no stored object are ignored.
     */
    private void applyDynamicObjectValues(@Nullable Map<String, Object> values) {
        Map<String, LorrinoDynamicObject> dynamicObjects = dataStorage.retrieveDynamicObjects();
        // A reply without dObjs, or nothing stored, leaves every default as it was.
        if (values == null || dynamicObjects == null) {
            return;
        }
        for (LorrinoDynamicObject dObj : dynamicObjects.values()) {
            if (values.containsKey(dObj.getName())) {
                dObj.setDefaultValue(Utils.convertToDOType(dObj, values.get(dObj.getName())));
            }
        }
    }

    private void fetchMoments(@NonNull final LorrinoApiService apiService, @NonNull final String sessionID) {
        apiService.getExperiences(sessionID).enqueue(new Callback<List<GetExperienceResponse>>() {
            @Override
            public void onResponse(Call<List<GetExperienceResponse>> call, Response<List<GetExperienceResponse>> response) {
                final List<GetExperienceResponse> experiences = response.body();
                if (experiences == null) {
                    notifyOnLaunchError("Fetching moments failed: HTTP " + response.code());
                    return;
                }
                // If several experiences match, the loop keeps the last one.
                GetExperienceResponse onLaunch = null;
                for (GetExperienceResponse experience : experiences) {
                    dataStorage.addMoment(new LorrinoMoment(experience.n, experience.v, true, experience.t, experience.values, experience.c));
                    // The on-launch one is the ON_LAUNCH experience whose version equals the
                    // settings' version: with setting "2", an ON_LAUNCH experience of version "1"
                    // is stored but not shown.
                    if (experience.t == LorrinoMomentType.ON_LAUNCH.getValue()
                            && sessionParams.settings.getOnLaunchVersion().equals(experience.v)) {
                        onLaunch = experience;
                        dataStorage.setExperience(experience);
                        dataStorage.setExpCode(experience.c);
                        dataStorage.setExpType(experience.t);
                    }
                }
                // The FAQ request starts before the moment is shown, and its outcome never changes
                // the on-launch result.
                fetchFAQ(apiService, sessionID, experiences);
                // Looked up again by name in storage, so the first stored moment with that name is
                // the one shown.
                LorrinoMoment moment = onLaunch == null ? null : findMoment(onLaunch.n, -1);
                if (moment == null) {
                    notifyOnLaunchError("No on launch moment for version " + sessionParams.settings.getOnLaunchVersion());
                } else {
                    showMoment(moment, true);
                }
            }

            @Override
            public void onFailure(Call<List<GetExperienceResponse>> call, Throwable t) {
                notifyOnLaunchError("Fetching moments failed: " + t.getMessage());
            }
        });
    }

    /**
     * Stores the FAQ and, once per code, the experience each entry opens.
     */
    private void fetchFAQ(@NonNull LorrinoApiService apiService, @NonNull String sessionID, @NonNull final List<GetExperienceResponse> experiences) {
        apiService.getFAQ(sessionID).enqueue(new Callback<GetFAQResponse>() {
            @Override
            public void onResponse(Call<GetFAQResponse> call, Response<GetFAQResponse> response) {
                GetFAQResponse faq = response.body();
                // A failed FAQ is only logged; unlike the moment steps, the observer is not told.
                if (faq == null) {
                    Log.e(TAG, "Fetching FAQ failed: HTTP " + response.code());
                    return;
                }
                dataStorage.setFAQResponse(faq);
                if (faq.data == null) {
                    return;
                }
                // For each entry, every experience whose code matches case-insensitively is added
                // unless one with that code is already stored; entries "abc" and "ABC" with
                // experience code "Abc" add it once.
                for (DataInfo info : faq.data) {
                    for (GetExperienceResponse experience : experiences) {
                        if (info.code != null && info.code.equalsIgnoreCase(experience.c) && !isStoredForFAQ(experience.c)) {
                            dataStorage.addExperienceForFAQ(experience);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetFAQResponse> call, Throwable t) {
                Log.e(TAG, "Fetching FAQ failed", t);
            }
        });
    }

    /**
     * Reads storage on every call, so it also sees experiences added by earlier FAQ fetches; null
     * stored entries are skipped.
     */
    private boolean isStoredForFAQ(@NonNull String code) {
        List<GetExperienceResponse> stored = dataStorage.getExperiencesForFAQ();
        if (stored != null) {
            for (GetExperienceResponse experience : stored) {
                if (experience != null && code.equalsIgnoreCase(experience.c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * By name when a name is given, otherwise the first moment of the type.
     */
    @Nullable
    private LorrinoMoment findMoment(@Nullable String name, int type) {
        List<LorrinoMoment> moments = dataStorage.retrieveMoments();
        if (moments != null) {
            for (LorrinoMoment moment : moments) {
                // The name takes precedence: with a name the type is ignored, which is why by-name
                // callers pass -1.
                if (name != null ? name.equals(moment.getName()) : moment.getType() == type) {
                    return moment;
                }
            }
        }
        return null;
    }

    private void showMoment(@NonNull LorrinoMoment lorrinoMoment, boolean onLaunch) {
        Moment moment = new Moment();
        moment.name = lorrinoMoment.getName();
        moment.show = lorrinoMoment.isShow();
        moment.subObjects = lorrinoMoment.getSubObjects();
        // Images come from the last saved sync reply and are null when none was saved.
        SyncRequestResponse syncResponse = dataStorage.retrieveSyncResponse();
        // The listener exists before its MomentUtils and is given it right after, since its
        // callbacks use that reference.
        OpenMoment listener = new OpenMoment(moment.name, onLaunch);
        listener.momentUtils = new MomentUtils(activity, moment, restClient,
                syncResponse != null ? syncResponse.images : null, dataStorage.retrieveActions(), null,
                listener, null, sessionParams.settings.isOfflineMode(), listener, listener);
        listener.momentUtils.addObserver(momentObserver);
        // Added before showing, so an error reported while the moment opens finds it in the list
        // and is reported once.
        openMoments.add(listener.momentUtils);
        listener.momentUtils.showMoment(moment.name, listener);
    }

    private void notifyResponse(@NonNull LorrinoResponse response) {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(response);
    }

    private void notifyOnLaunchError(@NonNull String error) {
        Log.e(TAG, error);
        notifyResponse(new LorrinoResponse(LorrinoResponseType.ON_LAUNCH_DISPLAYED, null, error, null));
    }

    /**
     * Passes the moments' responses on; a launch-moment request also shows the named moment.
     */
    @NonNull private final Observer momentObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof LorrinoResponse) {
                LorrinoResponse response = (LorrinoResponse) arg;
                // Forwarded first, so observers see LAUNCH_MOMENT requests too, before the named
                // moment opens.
                notifyResponse(response);
                if (response.getType() == LorrinoResponseType.LAUNCH_MOMENT) {
                    // The additional data is taken as the name of the moment to show.
                    LorrinoMoment moment = findMoment((String) response.getAdditionalData(), -1);
                    if (moment != null) {
                        showMoment(moment, false);
                    } else {
                        Log.e(TAG, "Launch moment: " + response.getAdditionalData() + " is not defined");
                    }
                }
            }
        }
    };

    /**
     * Follows one shown moment. It leaves openMoments on dismiss or on the first error, which is
     * reported to the observer for the on-launch moment.
     */
    private class OpenMoment implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
            MomentUtils.OnImageLoadingErrorListener, Runnable {

        @NonNull private final String name;
        private final boolean onLaunch;
        /**
         * Set by showMoment straight after construction; the callbacks below rely on it.
         */
        MomentUtils momentUtils;

        OpenMoment(@NonNull String name, boolean onLaunch) {
            this.name = name;
            this.onLaunch = onLaunch;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (onLaunch) {
                notifyResponse(new LorrinoResponse(LorrinoResponseType.ON_LAUNCH_DISPLAYED,
                        "On launch moment: " + name + " was displayed", null, name));
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            openMoments.remove(momentUtils);
        }

        @Override
        public void onImageLoadingError() {
            // Cancels the moment, then runs the same removal and report as an error raised through
            // run().
            momentUtils.setCancelled(true);
            run();
        }

        @Override
        public void run() {
            // remove returns true only for the first of dismiss, image error or run, so the error
            // is reported at most once and not after a dismiss.
            if (openMoments.remove(momentUtils) && onLaunch) {
                notifyOnLaunchError("On launch moment: " + name + " could not be displayed");
            }
        }
    }
}
