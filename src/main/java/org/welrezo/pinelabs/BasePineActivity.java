package org.welrezo.pinelabs;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import org.welrezo.R;
import org.welrezo.pinelabs.response.DetailResponse;

/**
 * A screen that talks to the terminal's master app through PineServiceHelper: it shows a waiting
 * dialog while a request is out, toasts, and binds again when asked.
 */
public class BasePineActivity extends AppCompatActivity implements PineServiceHelper.PineCallBack {

    private ProgressDialog pDialog;

    @Override
    public void showWaitingDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Wait_msg));
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    @Override
    public void showToast(String message) {
        UIUtils.makeToast(this, message);
    }

    @Override
    public void connectAgain() {
        PineServiceHelper.getInstance().connect(this, this);
    }

    /** The master app answered: the request is no longer out. */
    @Override
    public void sendResult(DetailResponse result) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
