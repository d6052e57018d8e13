package com.zalvovel.data_base;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Writes the negative z-score reference table through db and records its completion in the default
 * shared preferences.
 */
public class DataBaseHelper {
    /**
     * This is the log tag; getSimpleName() yields "DataBaseHelper".
     */
    private String TAG = DataBaseHelper.class.getSimpleName();
    /**
     * This must be an open, writable database before saveNegativePercentileValues runs. The method
     * neither opens nor checks it.
     */
    private SQLiteDatabase db;
    /**
     * In the code here this is used only to reach the default SharedPreferences that hold the
     * completion flag.
     */
    private final Context context;

    // Fills the negative z-score percentile table and sets the "zScore" flag in the default shared preferences.
    public void saveNegativePercentileValues() {
        // Each placeholder is bound from a String array, so every value reaches SQLite as text,
        // and the column affinity of Negative_Percentile decides whether it is stored as a number
        // or as text. If ZScore is kept as text, a lookup must use exactly this form: two
        // decimals, a leading minus, and "0.00" rather than "-0.00". OR REPLACE overwrites a row
        // only when a unique or primary key constraint conflicts, so a rerun updates rows instead
        // of adding them only if ZScore carries such a constraint.
        String insertZNegativeQuery = "INSERT or replace INTO Negative_Percentile (ZScore, PercentileValue) VALUES (?, ?);";
        // No transaction wraps these statements, so each execSQL commits on its own. A failure
        // part way leaves the earlier rows in place and skips the flag below, and calling the
        // method again reissues all 350 rows.
        try {
            // This is the centre row, with half the distribution below the mean. From here the
            // table steps down by 0.01 to -3.49, which gives 350 rows, and it holds no positive
            // z-scores.
            db.execSQL(insertZNegativeQuery, new String[]{"0.00", "0.5000"});
            // Each value is the lower-tail cumulative probability of the standard normal
            // distribution at that z, rounded to four decimals. The values never increase as z
            // falls.
            db.execSQL(insertZNegativeQuery, new String[]{"-0.01", "0.4960"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.02", "0.4920"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.03", "0.4880"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.04", "0.4840"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.05", "0.4801"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.06", "0.4761"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.07", "0.4721"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.08", "0.4681"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.09", "0.4641"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.10", "0.4602"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.11", "0.4562"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.12", "0.4522"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.13", "0.4483"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.14", "0.4443"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.15", "0.4404"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.16", "0.4364"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.17", "0.4325"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.18", "0.4286"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.19", "0.4247"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.20", "0.4207"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.21", "0.4168"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.22", "0.4129"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.23", "0.4090"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.24", "0.4052"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.25", "0.4013"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.26", "0.3974"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.27", "0.3936"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.28", "0.3897"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.29", "0.3859"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.30", "0.3821"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.31", "0.3783"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.32", "0.3745"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.33", "0.3707"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.34", "0.3669"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.35", "0.3632"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.36", "0.3594"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.37", "0.3557"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.38", "0.3520"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.39", "0.3483"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.40", "0.3446"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.41", "0.3409"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.42", "0.3372"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.43", "0.3336"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.44", "0.3300"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.45", "0.3264"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.46", "0.3228"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.47", "0.3192"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.48", "0.3156"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.49", "0.3121"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.50", "0.3085"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.51", "0.3050"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.52", "0.3015"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.53", "0.2981"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.54", "0.2946"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.55", "0.2912"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.56", "0.2877"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.57", "0.2843"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.58", "0.2810"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.59", "0.2776"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.60", "0.2743"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.61", "0.2709"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.62", "0.2676"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.63", "0.2643"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.64", "0.2611"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.65", "0.2578"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.66", "0.2546"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.67", "0.2514"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.68", "0.2483"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.69", "0.2451"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.70", "0.2420"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.71", "0.2389"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.72", "0.2358"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.73", "0.2327"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.74", "0.2296"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.75", "0.2266"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.76", "0.2236"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.77", "0.2206"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.78", "0.2177"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.79", "0.2148"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.80", "0.2119"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.81", "0.2090"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.82", "0.2061"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.83", "0.2033"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.84", "0.2005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.85", "0.1977"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.86", "0.1949"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.87", "0.1922"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.88", "0.1894"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.89", "0.1867"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.90", "0.1841"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.91", "0.1814"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.92", "0.1788"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.93", "0.1762"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.94", "0.1736"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.95", "0.1711"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.96", "0.1685"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.97", "0.1660"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.98", "0.1635"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.99", "0.1611"});
            // Worked check: z = -1.00 gives 0.1587, so about 15.87% of the distribution lies more
            // than one standard deviation below the mean.
            db.execSQL(insertZNegativeQuery, new String[]{"-1.00", "0.1587"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.01", "0.1562"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.02", "0.1539"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.03", "0.1515"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.04", "0.1492"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.05", "0.1469"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.06", "0.1446"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.07", "0.1423"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.08", "0.1401"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.09", "0.1379"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.10", "0.1357"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.11", "0.1335"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.12", "0.1314"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.13", "0.1292"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.14", "0.1271"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.15", "0.1251"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.16", "0.1230"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.17", "0.1210"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.18", "0.1190"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.19", "0.1170"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.20", "0.1151"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.21", "0.1131"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.22", "0.1112"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.23", "0.1093"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.24", "0.1075"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.25", "0.1056"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.26", "0.1038"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.27", "0.1020"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.28", "0.1003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.29", "0.0985"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.30", "0.0968"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.31", "0.0951"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.32", "0.0934"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.33", "0.0918"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.34", "0.0901"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.35", "0.0885"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.36", "0.0869"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.37", "0.0853"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.38", "0.0838"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.39", "0.0823"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.40", "0.0808"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.41", "0.0793"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.42", "0.0778"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.43", "0.0764"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.44", "0.0749"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.45", "0.0735"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.46", "0.0721"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.47", "0.0708"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.48", "0.0694"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.49", "0.0681"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.50", "0.0668"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.51", "0.0655"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.52", "0.0643"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.53", "0.0630"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.54", "0.0618"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.55", "0.0606"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.56", "0.0594"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.57", "0.0582"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.58", "0.0571"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.59", "0.0559"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.60", "0.0548"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.61", "0.0537"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.62", "0.0526"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.63", "0.0516"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.64", "0.0505"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.65", "0.0495"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.66", "0.0485"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.67", "0.0475"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.68", "0.0465"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.69", "0.0455"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.70", "0.0446"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.71", "0.0436"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.72", "0.0427"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.73", "0.0418"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.74", "0.0409"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.75", "0.0401"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.76", "0.0392"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.77", "0.0384"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.78", "0.0375"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.79", "0.0367"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.80", "0.0359"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.81", "0.0351"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.82", "0.0344"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.83", "0.0336"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.84", "0.0329"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.85", "0.0322"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.86", "0.0314"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.87", "0.0307"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.88", "0.0301"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.89", "0.0294"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.90", "0.0287"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.91", "0.0281"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.92", "0.0274"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.93", "0.0268"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.94", "0.0262"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.95", "0.0256"});
            // z = -1.96 gives 0.0250, a 2.5% lower tail.
            db.execSQL(insertZNegativeQuery, new String[]{"-1.96", "0.0250"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.97", "0.0244"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.98", "0.0239"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.99", "0.0233"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.00", "0.0228"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.01", "0.0222"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.02", "0.0217"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.03", "0.0212"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.04", "0.0207"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.05", "0.0202"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.06", "0.0197"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.07", "0.0192"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.08", "0.0188"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.09", "0.0183"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.10", "0.0179"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.11", "0.0174"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.12", "0.0170"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.13", "0.0166"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.14", "0.0162"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.15", "0.0158"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.16", "0.0154"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.17", "0.0150"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.18", "0.0146"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.19", "0.0143"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.20", "0.0139"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.21", "0.0136"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.22", "0.0132"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.23", "0.0129"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.24", "0.0125"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.25", "0.0122"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.26", "0.0119"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.27", "0.0116"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.28", "0.0113"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.29", "0.0110"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.30", "0.0107"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.31", "0.0104"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.32", "0.0102"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.33", "0.0099"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.34", "0.0096"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.35", "0.0094"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.36", "0.0091"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.37", "0.0089"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.38", "0.0087"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.39", "0.0084"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.40", "0.0082"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.41", "0.0080"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.42", "0.0078"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.43", "0.0075"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.44", "0.0073"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.45", "0.0071"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.46", "0.0069"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.47", "0.0068"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.48", "0.0066"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.49", "0.0064"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.50", "0.0062"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.51", "0.0060"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.52", "0.0059"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.53", "0.0057"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.54", "0.0055"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.55", "0.0054"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.56", "0.0052"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.57", "0.0051"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.58", "0.0049"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.59", "0.0048"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.60", "0.0047"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.61", "0.0045"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.62", "0.0044"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.63", "0.0043"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.64", "0.0041"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.65", "0.0040"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.66", "0.0039"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.67", "0.0038"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.68", "0.0037"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.69", "0.0036"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.70", "0.0035"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.71", "0.0034"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.72", "0.0033"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.73", "0.0032"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.74", "0.0031"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.75", "0.0030"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.76", "0.0029"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.77", "0.0028"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.78", "0.0027"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.79", "0.0026"});
            // From here the four-decimal rounding starts repeating values; -2.79 and -2.80 both
            // store 0.0026. A reverse lookup from PercentileValue to ZScore can therefore match
            // several rows in this tail.
            db.execSQL(insertZNegativeQuery, new String[]{"-2.80", "0.0026"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.81", "0.0025"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.82", "0.0024"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.83", "0.0023"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.84", "0.0023"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.85", "0.0022"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.86", "0.0021"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.87", "0.0021"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.88", "0.0020"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.89", "0.0019"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.90", "0.0019"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.91", "0.0018"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.92", "0.0018"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.93", "0.0017"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.94", "0.0016"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.95", "0.0016"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.96", "0.0015"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.97", "0.0015"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.98", "0.0014"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.99", "0.0014"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.00", "0.0013"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.01", "0.0013"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.02", "0.0013"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.03", "0.0012"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.04", "0.0012"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.05", "0.0011"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.06", "0.0011"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.07", "0.0011"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.08", "0.0010"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.09", "0.0010"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.10", "0.0010"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.11", "0.0009"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.12", "0.0009"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.13", "0.0009"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.14", "0.0008"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.15", "0.0008"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.16", "0.0008"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.17", "0.0008"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.18", "0.0007"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.19", "0.0007"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.20", "0.0007"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.21", "0.0007"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.22", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.23", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.24", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.25", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.26", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.27", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.28", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.29", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.30", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.31", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.32", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.33", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.34", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.35", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.36", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.37", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.38", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.39", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.40", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.41", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.42", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.43", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.44", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.45", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.46", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.47", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.48", "0.0003"});
            // This is the last row, and 0.0002 is the smallest value stored. No z below -3.49 has
            // a row, so a lookup for such a value finds nothing unless the caller clamps it.
            db.execSQL(insertZNegativeQuery, new String[]{"-3.49", "0.0002"});

            // This line runs only after every insert has succeeded, because an exception jumps to
            // the catch first. A true flag therefore means the whole table was written. The key
            // "zScore" has to match whatever reads this flag.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. A read in the same process sees true immediately, but the value can be
            // lost if the process dies before the write completes.
            sharedPref.edit().putBoolean("zScore", true).apply();
        } catch (Exception e) {
            // Every exception ends here and is only logged at info level with its message. That
            // includes the NullPointerException thrown when db has not been assigned. The caller
            // gets no return value and no rethrow, so a missing "zScore" flag is the only sign
            // that the table is incomplete.
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());
        }

    }

}
