package com.zalvovel.data_base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// Writes the positive z-score and percentile value pairs into the Positive_Percentile table.
public class DataBaseHelper {

    /**
     * The simple class name, used as the log tag in the catch block.
     */
    private String TAG = DataBaseHelper.class.getSimpleName();
    /**
     * Every insert runs through this handle. It must be open and writable, and Positive_Percentile
     * must already have ZScore and PercentileValue columns, before the method is called. If the
     * handle is null, the first execSQL throws a NullPointerException. The catch then logs it and
     * no row is written.
     */
    private SQLiteDatabase db;

    /**
     * Writes 340 rows, for z from 0.00 to 3.39 in steps of 0.01. Each row pairs z with the
     * standard normal cumulative probability at z, rounded to four decimals: the share of a
     * standard normal distribution lying at or below z. For example, z 1.00 gives 0.8413, so about
     * 84% of values lie at or below one standard deviation above the mean. Only non-negative z are
     * stored. The value for a negative z follows by symmetry as one minus the stored value: -1.00
     * gives 1 - 0.8413 = 0.1587.
     */
    public void savePositivePercentileValues(){
        // One try block covers every insert, so the first failing statement skips all later rows.
        // No transaction is opened, so in SQLite each statement commits on its own. Rows written
        // before a failure stay in the table, and a failure can leave the table holding only a
        // leading part of the range.
        try {
            ContentValues values = new ContentValues();

            // Both values are passed as bound string arguments for the two placeholders. Each
            // ZScore is written with exactly two decimals, so 0.5 is stored as "0.50", not "0.5".
            // OR REPLACE only changes the outcome when a unique or primary key constraint exists
            // on the table. With such a key on ZScore, running the method again rewrites each row
            // instead of failing on a constraint error. Without one, every run adds a further copy
            // of all 340 rows. The first row anchors the table: z 0.00 maps to 0.5000, since half
            // of the distribution lies below the mean.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.00","0.5000"});
            // Near z 0 the values rise fastest, about 0.0040 for every 0.01 of z. For example,
            // 0.00 to 0.01 gives 0.5000 to 0.5040.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.01","0.5040"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.02","0.5080"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.03","0.5120"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.04","0.5160"});
            // 0.05 maps to 0.5199, not 0.5200. Each value is rounded on its own rather than built
            // by adding a fixed step, so the gap to the previous row varies between 0.0039 and
            // 0.0040 in this range.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.05","0.5199"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.06","0.5239"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.07","0.5279"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.08","0.5319"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.09","0.5359"});

            // Rows come in blocks of ten, one block for each tenth of z. This block covers 0.10
            // through 0.19.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.10","0.5398"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.11","0.5438"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.12","0.5478"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.13","0.5517"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.14","0.5557"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.15","0.5596"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.16","0.5636"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.17","0.5675"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.18","0.5714"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.19","0.5753"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.20","0.5793"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.21","0.5832"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.22","0.5871"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.23","0.5910"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.24","0.5948"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.25","0.5987"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.26","0.6026"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.27","0.6064"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.28","0.6103"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.29","0.6141"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.30","0.6179"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.31","0.6217"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.32","0.6255"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.33","0.6293"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.34","0.6331"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.35","0.6368"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.36","0.6406"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.37","0.6443"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.38","0.6480"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.39","0.6517"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.40","0.6554"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.41","0.6591"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.42","0.6628"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.43","0.6664"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.44","0.6700"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.45","0.6736"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.46","0.6772"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.47","0.6808"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.48","0.6844"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.49","0.6879"});

            // 0.50 maps to 0.6915. The step per row has already fallen to about 0.0035, down from
            // 0.0040 at zero.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.50","0.6915"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.51","0.6950"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.52","0.6985"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.53","0.7019"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.54","0.7054"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.55","0.7088"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.56","0.7123"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.57","0.7157"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.58","0.7190"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.59","0.7224"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.60","0.7257"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.61","0.7291"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.62","0.7324"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.63","0.7357"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.64","0.7389"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.65","0.7422"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.66","0.7454"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.67","0.7486"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.68","0.7517"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.69","0.7549"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.70","0.7580"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.71","0.7611"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.72","0.7642"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.73","0.7673"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.74","0.7704"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.75","0.7734"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.76","0.7764"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.77","0.7794"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.78","0.7823"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.79","0.7852"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.80","0.7881"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.81","0.7910"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.82","0.7939"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.83","0.7967"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.84","0.7995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.85","0.8023"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.86","0.8051"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.87","0.8078"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.88","0.8106"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.89","0.8133"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.90","0.8159"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.91","0.8186"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.92","0.8212"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.93","0.8238"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.94","0.8264"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.95","0.8289"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.96","0.8315"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.97","0.8340"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.98","0.8365"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.99","0.8389"});

            // 1.00 maps to 0.8413: about 84.13% of values lie at or below one standard deviation
            // above the mean, and about 15.87% lie above it.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.00","0.8413"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.01","0.8438"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.02","0.8461"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.03","0.8485"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.04","0.8508"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.05","0.8531"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.06","0.8554"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.07","0.8577"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.08","0.8599"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.09","0.8621"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.10","0.8643"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.11","0.8665"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.12","0.8686"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.13","0.8708"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.14","0.8729"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.15","0.8749"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.16","0.8770"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.17","0.8790"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.18","0.8810"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.19","0.8830"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.20","0.8849"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.21","0.8869"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.22","0.8888"});
            // A z between two rows, such as 1.234, falls between the 1.23 row (0.8907) and the
            // 1.24 row (0.8925). It has no row of its own, so it matches neither exactly.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.23","0.8907"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.24","0.8925"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.25","0.8944"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.26","0.8962"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.27","0.8980"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.28","0.8997"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.29","0.9015"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.30","0.9032"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.31","0.9049"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.32","0.9066"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.33","0.9082"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.34","0.9099"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.35","0.9115"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.36","0.9131"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.37","0.9147"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.38","0.9162"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.39","0.9177"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.40","0.9192"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.41","0.9207"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.42","0.9222"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.43","0.9236"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.44","0.9251"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.45","0.9265"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.46","0.9279"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.47","0.9292"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.48","0.9306"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.49","0.9319"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.50","0.9332"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.51","0.9345"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.52","0.9357"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.53","0.9370"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.54","0.9382"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.55","0.9394"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.56","0.9406"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.57","0.9418"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.58","0.9429"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.59","0.9441"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.60","0.9452"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.61","0.9463"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.62","0.9474"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.63","0.9484"});
            // No row maps to exactly 0.9500. The 95th percentile lies between 1.64 (0.9495) and
            // the next row, 1.65 (0.9505).
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.64","0.9495"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.65","0.9505"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.66","0.9515"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.67","0.9525"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.68","0.9535"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.69","0.9545"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.70","0.9554"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.71","0.9564"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.72","0.9573"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.73","0.9582"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.74","0.9591"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.75","0.9599"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.76","0.9608"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.77","0.9616"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.78","0.9625"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.79","0.9633"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.80","0.9641"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.81","0.9649"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.82","0.9656"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.83","0.9664"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.84","0.9671"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.85","0.9678"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.86","0.9686"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.87","0.9693"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.88","0.9699"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.89","0.9706"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.90","0.9713"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.91","0.9719"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.92","0.9726"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.93","0.9732"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.94","0.9738"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.95","0.9744"});
            // 1.96 maps to 0.9750. That leaves 2.5% above it, and by symmetry 2.5% below -1.96, so
            // 95% of values lie between the two.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.96","0.9750"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.97","0.9756"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.98","0.9761"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.99","0.9767"});

            // 2.00 maps to 0.9772. From here the step per row is about 0.0005, roughly one eighth
            // of the step near zero.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.00","0.9772"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.01","0.9778"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.02","0.9783"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.03","0.9788"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.04","0.9793"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.05","0.9798"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.06","0.9803"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.07","0.9808"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.08","0.9812"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.09","0.9817"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.10","0.9821"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.11","0.9826"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.12","0.9830"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.13","0.9834"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.14","0.9838"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.15","0.9842"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.16","0.9846"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.17","0.9850"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.18","0.9854"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.19","0.9857"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.20","0.9861"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.21","0.9864"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.22","0.9868"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.23","0.9871"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.24","0.9875"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.25","0.9878"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.26","0.9881"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.27","0.9884"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.28","0.9887"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.29","0.9890"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.30","0.9893"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.31","0.9896"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.32","0.9898"});
            // 2.33 is the first row whose value exceeds 0.99, mapping to 0.9901. 2.32 maps to
            // 0.9898.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.33","0.9901"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.34","0.9904"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.35","0.9906"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.36","0.9909"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.37","0.9911"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.38","0.9913"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.39","0.9916"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.40","0.9918"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.41","0.9920"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.42","0.9922"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.43","0.9925"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.44","0.9927"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.45","0.9929"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.46","0.9931"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.47","0.9932"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.48","0.9934"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.49","0.9936"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.50","0.9938"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.51","0.9940"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.52","0.9941"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.53","0.9943"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.54","0.9945"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.55","0.9946"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.56","0.9948"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.57","0.9949"});
            // 2.58 maps to 0.9951, just above 0.995, leaving under 0.5% above it.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.58","0.9951"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.59","0.9952"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.60","0.9953"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.61","0.9955"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.62","0.9956"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.63","0.9957"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.64","0.9959"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.65","0.9960"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.66","0.9961"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.67","0.9962"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.68","0.9963"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.69","0.9964"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.70","0.9965"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.71","0.9966"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.72","0.9967"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.73","0.9968"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.74","0.9969"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.75","0.9970"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.76","0.9971"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.77","0.9972"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.78","0.9973"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.79","0.9974"});

            // 2.79 and 2.80 both map to 0.9974. From here on, neighbouring rows often share a
            // value because four decimals can no longer show the change. Looking up z from a
            // percentile value is then ambiguous, as one value can match several rows.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.80","0.9974"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.81","0.9975"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.82","0.9976"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.83","0.9977"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.84","0.9977"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.85","0.9978"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.86","0.9979"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.87","0.9979"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.88","0.9980"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.89","0.9981"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.90","0.9981"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.91","0.9982"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.92","0.9982"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.93","0.9983"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.94","0.9984"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.95","0.9984"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.96","0.9985"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.97","0.9985"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.98","0.9986"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.99","0.9986"});

            // 3.00 maps to 0.9987, so about 0.13% of values lie above three standard deviations.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.00","0.9987"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.01","0.9987"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.02","0.9987"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.03","0.9988"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.04","0.9988"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.05","0.9989"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.06","0.9989"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.07","0.9989"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.08","0.9990"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.09","0.9990"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.10","0.9990"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.11","0.9991"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.12","0.9991"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.13","0.9991"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.14","0.9992"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.15","0.9992"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.16","0.9992"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.17","0.9992"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.18","0.9993"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.19","0.9993"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.20","0.9993"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.21","0.9993"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.22","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.23","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.24","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.25","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.26","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.27","0.9995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.28","0.9995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.29","0.9995"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.30","0.9995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.31","0.9995"});
            // 3.33 through 3.38 all map to 0.9996, the longest run of equal values in the table.
            // The values never decrease from one row to the next, and any edited row must keep
            // that order.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.32","0.9995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.33","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.34","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.35","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.36","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.37","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.38","0.9996"});
            // This is the last row. No row exists for z above 3.39, although the true value still
            // rises slowly toward 1 beyond 0.9997. A z above 3.39, or one with more than two
            // decimals, has no exact match in this table.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.39","0.9997"});

        } catch (Exception e) {

            // Only the exception message is logged, at info level, and the method then returns
            // normally. The log line is the only trace that some rows were not written. A later
            // call starts again from z 0.00.
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());

        }
    }
}
