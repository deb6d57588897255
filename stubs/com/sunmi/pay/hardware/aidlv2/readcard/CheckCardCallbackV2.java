// Stand-in for the card reader SDK of the payment terminal (a device that cannot be had here):
// what a card search reports back, exactly once per search.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Bundle;
import android.os.RemoteException;

public interface CheckCardCallbackV2 {

    void findMagCard(Bundle info) throws RemoteException;

    void findICCard(String atr) throws RemoteException;

    /** A contactless card was found; uuid is its UID in upper-case hex, two digits a byte. */
    void findRFCard(String uuid) throws RemoteException;

    /** The search ended without a card: it timed out or was cancelled. */
    void onError(int code, String message) throws RemoteException;
}
