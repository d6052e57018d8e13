/*
 * Returns true only when external storage is mounted read-write; read-only media gives false.
 */
package com.zalvovel.adapters;

import android.os.Environment;

public class CheckForSDCard {

    public boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
