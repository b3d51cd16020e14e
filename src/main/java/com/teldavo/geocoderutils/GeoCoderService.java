/*
 * Runs on the IntentService worker thread, one intent at a time. It parses the coordinates, asks
 * the Geocoder for at most one match, joins that match's address lines and reports the outcome to
 * the caller's ResultReceiver.
 */
package com.teldavo.geocoderutils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the street address of the "latitude"/"longitude" extras (given as text) and sends it
 * to the "address_receiver" extra: code 0 with "address", or code 1 with "message".
 */
public class GeoCoderService extends IntentService {

    public GeoCoderService() {
        super("GeoCoderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra("address_receiver");
        Bundle result = new Bundle();
        // Stays 1 unless an address is built, so a parse failure, a lookup failure or an empty
        // lookup all report 1.
        int code = 1;
        try {
            // A missing extra makes parseDouble throw, and the catch below turns that into the
            // message.
            double latitude = Double.parseDouble(intent.getStringExtra("latitude"));
            double longitude = Double.parseDouble(intent.getStringExtra("longitude"));
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                result.putString("message", "No address found");
            } else {
                Address address = addresses.get(0);
                ArrayList<String> lines = new ArrayList<>();
                // Inclusive bound, because getMaxAddressLineIndex is the last index; lines "A" and
                // "B" give "A, B", and -1 gives "".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    lines.add(address.getAddressLine(i));
                }
                result.putString("address", TextUtils.join(", ", lines));
                code = 0;
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null".
            result.putString("message", String.valueOf(e.getMessage()));
        }
        // With no receiver extra, the result is dropped.
        if (receiver != null) {
            receiver.send(code, result);
        }
    }
}
