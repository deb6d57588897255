package com.pinelabs.masterapp;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment terminal's master app, another app on the device that owns the
 * printer: a bound Messenger service for the action com.pinelabs.masterapp.SERVER. A billing
 * request (message 1001, "MASTERAPPREQUEST") gets message 1001 back with "MASTERAPPRESPONSE":
 * a PRINT request with lines succeeds (code 0) and its lines are kept in printed; any other
 * request fails with a message. Runs and tests register it with Robolectric as the service of
 * that intent.
 */
public class MasterAppService extends Service {

    private static final int BILLING_APP = 1001;
    private static final String PRINT = "1002";

    /** Every line printed, in order. */
    public final List<String> printed = new ArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != BILLING_APP || msg.replyTo == null) {
                return;
            }
            Message reply = Message.obtain(null, BILLING_APP);
            Bundle bundle = new Bundle();
            bundle.putString("MASTERAPPRESPONSE", answer(msg.getData().getString("MASTERAPPREQUEST")));
            reply.setData(bundle);
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                Log.w("MasterAppService", "the caller is gone", e);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private String answer(String request) {
        int code;
        String message;
        try {
            JSONObject json = new JSONObject(String.valueOf(request));
            JSONArray lines = json.getJSONObject("detail").optJSONArray("data");
            if (!PRINT.equals(json.getJSONObject("header").optString("methodId"))) {
                code = 2;
                message = "Unknown method";
            } else if (lines == null || lines.length() == 0) {
                code = 1;
                message = "Nothing to print";
            } else {
                for (int i = 0; i < lines.length(); i++) {
                    printed.add(lines.getJSONObject(i).optString("text"));
                }
                code = 0;
                message = "Printed";
            }
        } catch (JSONException e) {
            code = 3;
            message = "Bad request";
        }
        try {
            return new JSONObject().put("response", new JSONObject().put("responseCode", code)
                    .put("responseMsg", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
