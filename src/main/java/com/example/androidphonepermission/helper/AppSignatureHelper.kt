/*
 * Builds short hashes from the app's package name and each of its signing certificates.
 * getAppSignatures reads the signatures through PackageManager and passes each one to hash. hash
 * takes a SHA-256 digest of "packageName signature", keeps its first bytes, Base64-encodes them
 * and shortens the text. Each result is also logged and written to the default shared preferences,
 * so preferences hold the last hash computed.
 */
package com.example.androidphonepermission.helper

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.util.Base64
import android.util.Log
import com.zalvovel.vo.VO
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

class AppSignatureHelper(context: Context) : ContextWrapper(context) {
    /**
     * Get all the app signatures for the current package
     */
    fun getAppSignatures(): ArrayList<String> {
        // Stays empty when the package lookup fails, because the exception is only logged and this
        // list is returned as is.
        val appCodes = ArrayList<String>()
        try {
            // Get all package signatures for the current package
            val packageName = packageName
            val packageManager = packageManager
            val signatures = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            ).signatures

            // For each signature create a compatible hash
            for (signature in signatures) {
                // The signature's character form is paired with the package name; a null result,
                // from a missing digest algorithm, is left out of the list.
                val hash = hash(packageName, signature.toCharsString())
                hash?.let { appCodes.add(it) }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(
                TAG,
                "Unable to find package to obtain hash.",
                e
            )
        }
        return appCodes
    }

    private fun hash(packageName: String, signature: String): String? {
        // A single space separates the two parts, so the digest input is e.g. "com.example.app
        // 3082abcd…".
        val appInfo = "$packageName $signature"
        try {
            val messageDigest =
                MessageDigest.getInstance(HASH_TYPE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
            }
            var hashSignature = messageDigest.digest()

            // truncated into NUM_HASHED_BYTES
            hashSignature = Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES)
            // encode into Base64
            var base64Hash =
                Base64.encodeToString(
                    hashSignature,  Base64.NO_PADDING or Base64.NO_WRAP
                )
            // Cuts the 12 Base64 characters down to NUM_BASE64_CHAR, 11.
            base64Hash = base64Hash.substring(0, NUM_BASE64_CHAR)
            // commit writes synchronously, and every call uses the same key. With several
            // signatures, the hash of the last one computed is the one left stored.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(VO.OTP_KEY_HASH, base64Hash).commit()
            Log.d(TAG, "-- key hash: $base64Hash")
            return base64Hash
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e)
        }
        return null
    }

    companion object {
        val TAG = "key_hash"
        private val HASH_TYPE = "SHA-256"
        val NUM_HASHED_BYTES = 9
        val NUM_BASE64_CHAR = 11
    }
}
