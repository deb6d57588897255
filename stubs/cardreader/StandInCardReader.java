// Stand-in for the payment terminal's contactless card reader (a device that cannot be had here).
// A run or a test presents a card with present(uid); the running search answers it with
// findRFCard(uid). A search that sees no card within its time, or is cancelled, answers onError.
package cardreader;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

public class StandInCardReader implements ReadCardOptV2 {

    private static final int ERROR_TIMEOUT = -1, ERROR_CANCELLED = -2;

    private static StandInCardReader connected;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CheckCardCallbackV2 search;

    /** The terminal's reader, ready for searches; an earlier connection's search ends unanswered. */
    public static synchronized StandInCardReader connect() {
        if (connected != null) {
            connected.end();
        }
        connected = new StandInCardReader();
        return connected;
    }

    @Override
    public synchronized void checkCard(int cardType, CheckCardCallbackV2 callback, int timeout) {
        end();
        search = callback;
        handler.postDelayed(this::timeOut, timeout * 1000L);
    }

    @Override
    public void cancelCheckCard() throws RemoteException {
        CheckCardCallbackV2 callback = end();
        if (callback != null) {
            callback.onError(ERROR_CANCELLED, "Search cancelled");
        }
    }

    /** Holds a card with this UID (upper-case hex, two digits a byte) to the reader. */
    public void present(String uid) throws RemoteException {
        CheckCardCallbackV2 callback = end();
        if (callback != null) {
            callback.findRFCard(uid);
        }
    }

    private void timeOut() {
        try {
            CheckCardCallbackV2 callback = end();
            if (callback != null) {
                callback.onError(ERROR_TIMEOUT, "No card found in time");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private synchronized CheckCardCallbackV2 end() {
        CheckCardCallbackV2 callback = search;
        search = null;
        handler.removeCallbacksAndMessages(null);
        return callback;
    }
}
