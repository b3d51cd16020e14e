/*
 * Handles a broadcast carrying raw SMS PDUs. It decodes the first one and prints its sender,
 * display body, timestamp and raw body to standard output.
 */
package com.torvalin.mehndidesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            // Only pdus[0] is decoded, so the later parts of a multipart message are not printed.
            // Missing extras or a missing "pdus" entry throw, and the catch below prints the
            // exception message.
            Object[] pdus = (Object[]) bundle.get("pdus");

            if (pdus.length > 0) {
                final SmsMessage sms;
                sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
                System.out.println((new StringBuilder())
                        .append("Sender : ")
                        .append(sms.getDisplayOriginatingAddress())
                        .append(" | Display message body: ")
                        .append(sms.getDisplayMessageBody())
                        .append(" | Time in millisecond: ")
                        .append(sms.getTimestampMillis())
                        .append(" | Message: ")
                        .append(sms.getMessageBody()));
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());

        }

    }

}
