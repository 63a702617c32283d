/*
 * Fragment base holding one blocking progress dialog that is built on the first showLoading call
 * and reused afterwards. Both methods return early while the fragment has no context, that is,
 * while it is detached.
 */
package com.lantedex.android.base;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.smartlocalizav2.R;

public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    private MaterialDialog mMaterialDialog;

    public void showLoading() {
        if (getContext() == null) {
            Log.e(TAG, "showLoading: getContext() == null");
            return;
        }
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog.Builder(getContext())
                    .title(R.string.progress_dialog_title)
                    .content(R.string.progress_dialog_content)
                    .progress(true,0)
                    .cancelable(false)
                    .build();
        }
        if (!mMaterialDialog.isShowing()) {
            mMaterialDialog.show();
        }
    }

    public void hideLoading() {
        if (getContext() == null) {
            Log.e(TAG, "hideLoading: getContext() == null");
            return;
        }
        // hide keeps the dialog's window, so the next showLoading shows this same instance again.
        if ((mMaterialDialog != null) && (mMaterialDialog.isShowing()))
            mMaterialDialog.hide();
    }
}
