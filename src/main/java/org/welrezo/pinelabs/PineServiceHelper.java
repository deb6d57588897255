/*
 * Shared single helper that binds to an external service by intent and talks to it through
 * Messengers. A request object is serialized to JSON with Gson, put into a Bundle under
 * "MASTERAPPREQUEST" and sent with what set to BILLING_APP. Replies come back on a background
 * HandlerThread, where the "MASTERAPPRESPONSE" string is parsed. The result is then handed to the
 * registered callback on the main thread. connect must run and the binding must complete before
 * any request is sent; until then each send only shows a toast and asks the callback to reconnect.
 */
package org.welrezo.pinelabs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

import org.welrezo.R;
import org.welrezo.pinelabs.pojo.PrintData;
import org.welrezo.pinelabs.request.HeaderRequest;
import org.welrezo.pinelabs.request.PrintRequest;
import org.welrezo.pinelabs.response.BaseResponse;
import org.welrezo.pinelabs.response.DetailResponse;

public class PineServiceHelper {

    private static final String TAG = "PineServiceHelper";

    /**
     * Reply channel: each request carries it as replyTo, so the service answers into
     * IncomingHandler.
     */
    private Messenger mClientMessenger;
    /**
     * Set when the binding completes and cleared on disconnect; together with isBound it decides
     * whether sendMessage can send.
     */
    private Messenger mServerMessenger;
    private boolean isBound;

    //connected app
    private static final int MASTER_APP = 2;
    /**
     * Used as the message code for outgoing requests and to recognise the replies to them.
     */
    private static final int BILLING_APP = 1001;

    /**
     * Replaced by every connect call, and the helper is shared, so results go to the most recent
     * caller.
     */
    private PineCallBack pineCallBack;

    private static PineServiceHelper INSTANCE;

    /**
     * The thread is started before its looper is handed to IncomingHandler, so replies are
     * processed off the main thread.
     */
    private PineServiceHelper() {
        HandlerThread handlerThread = new HandlerThread("ClientThread");
        handlerThread.start();
        mClientMessenger = new Messenger(new IncomingHandler(handlerThread));
    }

    /**
     * The second null check inside the lock means two threads that both pass the first check still
     * create only one instance.
     */
    public static PineServiceHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (PineServiceHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PineServiceHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * isBound becomes true only later, in onServiceConnected, so two connect calls before that
     * both request a binding. The application context keeps the binding out of the activity's
     * lifecycle.
     */
    public void connect(PineCallBack pineCallBack, Activity activity) {
        this.pineCallBack = pineCallBack;
        if (!isBound) {
            Intent intent = new Intent();
            intent.setAction("com.pinelabs.masterapp.SERVER");
            intent.setPackage("com.pinelabs.masterapp");
            activity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Nothing is returned here; the outcome arrives later through the callback's sendResult.
     */
    public void callPineService(HeaderRequest model, Activity activity) {
        sendMessage(BILLING_APP, GsonUtils.fromJsonToString(model), activity);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mServerMessenger = new Messenger(service);
            isBound = true;
            try {
                // If registering the death monitor fails, the error is printed but the helper
                // stays marked as bound.
                linkToDeath(service);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing both forces later sends into the not-connected branch until a new binding
            // completes.
            mServerMessenger = null;
            isBound = false;
            if (pineCallBack != null) {
                pineCallBack.connectAgain();
            }
        }

        private void linkToDeath(IBinder service) throws RemoteException {
            IBinder.DeathRecipient mDeathMonitor = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Log.d(TAG, "Device service is dead. Reconnecting...");
                }
            };
            service.linkToDeath(mDeathMonitor, 0);
        }
    };

    private void sendMessage(int appId, String jsonObj, Activity activity) {
        if (!isBound || mServerMessenger == null) {
            if (pineCallBack != null) {
                pineCallBack.showToast(activity.getApplicationContext().getString(R.string.service_not_connected));
                pineCallBack.connectAgain();
            }
        } else {
            // The target is null because the message is delivered through mServerMessenger; appId
            // becomes msg.what.
            Message msg = Message.obtain(null, appId);
            Bundle bundle = new Bundle();
            bundle.putString("MASTERAPPREQUEST", jsonObj);
            msg.setData(bundle);
            try {
                msg.replyTo = mClientMessenger;
                mServerMessenger.send(msg);
                // The waiting dialog appears only after a successful send. On RemoteException the
                // callback only shows the not-connected toast.
                if (pineCallBack != null) {
                    pineCallBack.showWaitingDialog();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                if (pineCallBack != null) {
                    pineCallBack.showToast(activity.getApplicationContext().getString(R.string.service_not_connected));
                }
            }
        }
    }

    private class IncomingHandler extends Handler {
        IncomingHandler(HandlerThread handlerThread) {
            super(handlerThread.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            switch (msg.what) {
                // This reply is parsed only for logging; the raw string is logged if parsing
                // fails, and the callback then receives null.
                case MASTER_APP:
                    String response = msg.getData().getString("MASTERAPPRESPONSE");
                    BaseResponse masterResponse = GsonUtils.fromStringToJson(response, BaseResponse.class);
                    Log.d("byte value", "" + (masterResponse != null ? masterResponse.getResponseMessage() : response));
                    postResult(null);
                    break;
                case BILLING_APP:
                    bundle = msg.getData();
                    // detailResponse is null when the body cannot be parsed, and it is passed on
                    // unchanged.
                    DetailResponse detailResponse = GsonUtils.fromStringToJson(bundle.getString("MASTERAPPRESPONSE"), DetailResponse.class);
                    postResult(detailResponse);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Posts to the main looper so the callback can touch UI. pineCallBack is read when the
     * runnable runs, so it is whichever callback was set last.
     */
    private void postResult(final DetailResponse detailResponse) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                pineCallBack.sendResult(detailResponse);
            }
        });
    }

    public interface PineCallBack {

        void showWaitingDialog();

        void showToast(String message);

        void connectAgain();

        void sendResult(DetailResponse result);
    }

    /**
     * Wraps the list in a PrintRequest under the PRINT method id and sends it through the same
     * billing path.
     */
    public void printData(List<PrintData> printData, Activity activity) {
        HeaderRequest<PrintRequest> request = new HeaderRequest<>(BillingMethodId.PRINT.getValue());
        PrintRequest printRequest = new PrintRequest();
        printRequest.setData(printData);
        request.setDetail(printRequest);
        callPineService(request, activity);
    }
}
