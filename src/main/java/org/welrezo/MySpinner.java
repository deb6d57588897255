package org.welrezo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/** The Spinner of the stock list's group and category choices. */
public class MySpinner extends Spinner {

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
