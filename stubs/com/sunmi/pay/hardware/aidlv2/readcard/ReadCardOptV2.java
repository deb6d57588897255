// Stand-in for the card reader SDK of the payment terminal (a device that cannot be had here):
// the reader's search for a card. stubs/cardreader/StandInCardReader.java is the reader.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.RemoteException;

public interface ReadCardOptV2 {

    /** Starts one search for a card of cardType; timeout is in seconds. */
    void checkCard(int cardType, CheckCardCallbackV2 callback, int timeout) throws RemoteException;

    /** Ends the running search; it reports onError. */
    void cancelCheckCard() throws RemoteException;
}
