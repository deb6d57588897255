/*
 * A modal dialog that shows the dialog_nfc_hint layout centred on screen, using DefaultDialogStyle
 * unless another theme is given.
 */
package org.welrezo.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import org.welrezo.R;

public class SwingNFCCardHintDialog extends Dialog {

    public SwingNFCCardHintDialog(Context context) {
        this(context, R.style.DefaultDialogStyle);
    }

    public SwingNFCCardHintDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Neither the back key nor a touch outside closes it, so the code that shows it must dismiss
     * it; the window check skips centring when no window is attached.
     */
    private void init() {
        setContentView(R.layout.dialog_nfc_hint);
        if (getWindow() != null) {
            getWindow().getAttributes().gravity = Gravity.CENTER;
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
