package org.welrezo;

/**
 * The settings screen is not part of this program. StockList and ClosedSaleRegisterDetail name
 * only its mail task, as the tag of their mail log lines.
 */
public class SetttingsActivity {

    public static class SendEmailAsyncTask {
    }
}
