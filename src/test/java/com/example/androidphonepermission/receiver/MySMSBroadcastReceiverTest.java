/*
 * Tests how MySMSBroadcastReceiver turns SMS Retriever broadcasts into listener calls. deliver
 * builds a fresh receiver for each call and attaches a listener that appends every callback to the
 * shared events list. It then sends the receiver an SMS_RETRIEVED_ACTION intent carrying a Status
 * and, when given, the message text. Because events outlives each receiver, a test can deliver
 * several broadcasts and compare the whole call sequence at once.
 */
package com.example.androidphonepermission.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.example.androidphonepermission.interfaces.OTPReceiveInterface;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySMSBroadcastReceiverTest {

    private final List<String> events = new ArrayList<>();

    private void deliver(int statusCode, String message) {
        MySMSBroadcastReceiver receiver = new MySMSBroadcastReceiver();
        receiver.setOnOtpListeners(new OTPReceiveInterface() {
            @Override public void onOtpReceived(String otp) { events.add("otp:" + otp); }
            @Override public void onOtpTimeout() { events.add("timeout"); }
        });
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        // Timeout and error deliveries pass null, so their intents carry no message extra.
        if (message != null) extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
    }

    @Test
    public void smsRetrieverBroadcastHandsTheDigitsOfTheCodeToTheListener() {
        // The expected otp is 1234: the spaced digits 12 and 34 are joined, and the 5 in the
        // validity text is left out.
        deliver(CommonStatusCodes.SUCCESS, " Your code 12 34. Valid 5 min");
        assertEquals("[otp:1234]", events.toString());
    }

    @Test
    public void timeoutGoesToOnOtpTimeoutAndOtherStatusesAreIgnored() {
        // Only the TIMEOUT delivery reaches the listener; the ERROR delivery adds nothing, so
        // events holds one entry.
        deliver(CommonStatusCodes.TIMEOUT, null);
        deliver(CommonStatusCodes.ERROR, null);
        assertEquals("[timeout]", events.toString());
    }
}
