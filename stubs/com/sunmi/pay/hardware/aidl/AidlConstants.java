// Stand-in for the card reader SDK of the payment terminal (a device that cannot be had here):
// the card type constant the app names when it starts a search.
package com.sunmi.pay.hardware.aidl;

public class AidlConstants {

    /** The kinds of card a search looks for. */
    public enum CardType {
        MIFARE(8);

        private final int value;

        CardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
