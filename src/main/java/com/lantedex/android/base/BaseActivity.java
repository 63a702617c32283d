/*
 * Abstract activity base that wraps every subclass's context through LanguageHelper and shares UI
 * helpers: a styled snackbar, the content root view, pager fragment tags and a reusable blocking
 * progress dialog. showLoading builds the dialog on its first call and reuses it afterwards.
 * hideLoading only dismisses an existing dialog, so the two can be called in any order.
 */
package com.lantedex.android.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.lantedex.android.utils.FontManager;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseFragment.class.getSimpleName();

    private MaterialDialog mMaterialDialog;

    @Override
    protected void attachBaseContext(Context context) {
        // The activity's base context is whatever LanguageHelper.changeLang returns, so later
        // resource lookups go through that wrapped context.
        super.attachBaseContext(LanguageHelper.changeLang(context));
    }

    public Context getContext() {
        return BaseActivity.this;
    }

    public void showSnackbar(String message, View v) {
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), FontManager.ICONMOON);
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color._primary));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(face);
        snackbar.show();
    }

    protected ViewGroup getParentView() {
        // Returns the first child of the framework content frame, which is the root set by
        // setContentView, or null if no content has been set yet.
        return (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public String makeFragmentName(int viewId, int index) {
        // Builds the tag FragmentPagerAdapter gives its pages, so a page can be found with
        // findFragmentByTag; for example, viewId 2131 and index 0 give "android:switcher:2131:0".
        return "android:switcher:" + viewId + ":" + index;
    }

    public void showLoading() {
        if (getContext() == null) {
            Log.e(TAG, "showLoading: getContext() == null");
            return;
        }
        // The dialog is built once and kept in this field. Because it is not cancelable, the user
        // cannot close it with back or an outside tap, so hideLoading must be called.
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
        // dismiss releases the dialog's window; the instance is kept and shown again by showLoading.
        if ((mMaterialDialog != null) && (mMaterialDialog.isShowing()))
            mMaterialDialog.dismiss();
    }
}
