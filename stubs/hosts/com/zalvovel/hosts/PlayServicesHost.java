// Stand-in for the Google Play services host program (package com.google.android.gms) and the
// Play Store it comes with (com.android.vending), which a phone has installed and this host has
// not. The package manager reports both installed and enabled, Play services at the version a phone
// of the libraries' time runs (PHONE_VERSION, above what any of the app's Play services clients
// asks for: the credentials client of sign-in asks for 12800000), both signed with
// the certificate those libraries know Play services by, so their availability check passes. The
// hosts themselves run nothing here. Every run gets it: it is a Robolectric shadow named in
// src/test/resources/robolectric.properties, extending Robolectric's own package manager.
package com.zalvovel.hosts;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PlayServicesHost extends ShadowApplicationPackageManager {

    /** Play services 17.7.85. */
    private static final int PHONE_VERSION = 17785000;

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        if (!packageName.equals("com.google.android.gms") && !packageName.equals("com.android.vending")) {
            return super.getPackageInfo(packageName, flags);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = PHONE_VERSION;
        info.versionName = String.valueOf(info.versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.signatures = new Signature[]{new Signature(signingCertificate())};
        return info;
    }

    /** The Play services signing certificate, as play-services-basement's signature check holds it. */
    private static byte[] signingCertificate() {
        try {
            Field known = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            known.setAccessible(true);
            Object certificate = ((Object[]) known.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(certificate);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-services-basement changed: " + e, e);
        }
    }
}
