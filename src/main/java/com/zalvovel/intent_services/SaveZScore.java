package com.zalvovel.intent_services;

import android.app.IntentService;
import android.content.Intent;

import com.zalvovel.Utils.Util;

/**
 * Fills the z-score percentile tables once; saveNegativePercentileValues sets the "zScore" pref
 * that MainActivity checks before starting this service.
 */
public class SaveZScore extends IntentService {

    public SaveZScore() {
        super("SaveZScore");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Util._db.savePositivePercentileValues();
        Util._db.saveNegativePercentileValues();
    }
}
