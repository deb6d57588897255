/*
 * Fixed strings for a payment request, kept as static constants: merchant id, channel, industry
 * type, website and callback address.
 */
package org.welrezo.Paytm;

public class Constants {

    public static final String M_ID = "YOUR_PAYTM_MERCHANT_ID";
    public static final String CHANNEL_ID = "WAP";
    public static final String INDUSTRY_TYPE_ID = "Retail";
    public static final String WEBSITE = "APP_STAGING";

    public static final String CALLBACK_URL = "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp";
}
