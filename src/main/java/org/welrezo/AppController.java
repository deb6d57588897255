package org.welrezo;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.welrezo.Util.Globals;

import cardreader.StandInCardReader;

/**
 * The application: holds the one Volley request queue, points Globals at the servers named in
 * res/values/servers.xml and connects the card reader.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Globals.Excise_App_IP_URL = getString(R.string.excise_url);
        Globals.Excise_App_IP_URL_LIVE = getString(R.string.excise_url_live);
        Globals.Excise_App_IP_URL_sale = getString(R.string.excise_url_sale);
        Globals.Excise_App_IP_URL_saleLive = getString(R.string.excise_url_sale_live);
        Globals.App_IP_URL = getString(R.string.app_url);
        Globals.Support_IP_URL = getString(R.string.support_url);
        // The terminal's card reader (the stand-in in stubs/cardreader); the SDK path is used when it is there.
        Globals.readCardOptV2 = StandInCardReader.connect();
        Globals.connectPaySDK = Globals.readCardOptV2 != null;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
