/*
 * Base activity for the map screen that inflates the map layout, binds its views, and gives
 * subclasses shared helpers. It shows or hides the device-detail panels as a group and marks one
 * of four navigation buttons as active while remembering which one. It can turn a tinted drawable
 * resource into a Bitmap and send the stored push token to the server. The preference manager
 * supplies the values for that request, and subclasses decide through shouldShowDeviceSensors
 * whether the sensor list may appear.
 */
package com.lantedex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.RefreshFCMTokenResult;
import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MapActivityHelper extends BaseActivity {
    private static final String TAG = MapActivityHelper.class.getSimpleName();
    /**
     * Taken from the application object when the activity instance is constructed, so it is usable
     * before onCreate runs.
     */
    protected MyPreferenceManager prefs = MainApplication.get().getPrefManager();
    /**
     * ButterKnife.bind in onCreate fills these view fields through MapActivityHelper_ViewBinding;
     * they are null before that and after unbind.
     */
    protected RecyclerView rvDeviceSensors;
    RelativeLayout slidingNavigation;
    FrameLayout closeSlidingNavLayout;
    RelativeLayout eventsCloseClickzoneLayout;
    LinearLayout controlLayout;
    ImageView mapNavigationButton;
    ImageView objectDetailsNavigationButton;
    ImageView historyNavigationButton;
    ImageView notificationsNavigationButton;
    /**
     * Current navigation tab; starts at MAP and is replaced on every changeNavigationIcon call.
     */
    protected NavigationItem mNavigationItem = NavigationItem.MAP;

    /**
     * Draws a drawable resource, tinted with one color, into a new ARGB_8888 bitmap at the
     * drawable's intrinsic size, or returns null when no drawable comes back for the id. A 24x24
     * vector gives a 24x24 bitmap at 4 bytes per pixel, 2304 bytes.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }

        // Wrapping lets DrawableCompat apply the tint on every API level, and mutate gives this
        // drawable its own state so the tint does not spread to other uses of the same resource.
        drawable = DrawableCompat.wrap(drawable);
        drawable.mutate();
        DrawableCompat.setTint(drawable, color);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The bounds are reset to the canvas size, which equals the intrinsic size used above, so
        // the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before binding, because the view lookup searches the window's
        // decor view.
        setContentView(R.layout.activity_map);
        // binding views
        ButterKnife.bind(this);
    }

    /**
     * Hides the sensor list, the sliding panel and its close zones together; controlLayout and the
     * navigation buttons keep their visibility.
     */
    public void hideDeviceDetailsViews() {
        rvDeviceSensors.setVisibility(View.GONE);
        slidingNavigation.setVisibility(View.GONE);
        closeSlidingNavLayout.setVisibility(View.GONE);
        eventsCloseClickzoneLayout.setVisibility(View.GONE);
    }

    /**
     * The panel and close zones always become visible, but the sensor list does so only when its
     * adapter holds at least one item and the subclass allows it; otherwise the list keeps its
     * current visibility. An adapter must already be attached, since its item count is read.
     */
    public void showDeviceDetailsViews() {
        if (rvDeviceSensors.getAdapter().getItemCount() > 0 && shouldShowDeviceSensors())
            rvDeviceSensors.setVisibility(View.VISIBLE);
        slidingNavigation.setVisibility(View.VISIBLE);
        closeSlidingNavLayout.setVisibility(View.VISIBLE);
        eventsCloseClickzoneLayout.setVisibility(View.VISIBLE);
    }

    protected abstract boolean shouldShowDeviceSensors();

    /**
     * Stores the chosen item, then gives exactly one button its active icon tinted with the
     * primary color and the other three their plain icons tinted grey2. For HISTORY, the history
     * button turns active while map, object details and notifications stay grey.
     */
    public void changeNavigationIcon(NavigationItem navigationItem) {
        this.mNavigationItem = navigationItem;
        switch (navigationItem) {
            case MAP:
                mapNavigationButton.setImageResource(R.drawable.sliding_out_map_active_icon);
                mapNavigationButton.setColorFilter(getResources().getColor(R.color._primary));
                objectDetailsNavigationButton.setImageResource(R.drawable.sliding_out_object_details_icon);
                objectDetailsNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                historyNavigationButton.setImageResource(R.drawable.sliding_out_history_icon);
                historyNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                notificationsNavigationButton.setImageResource(R.drawable.sliding_out_notifications_icon);
                notificationsNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                break;
            case OBJECT_DETAILS:
                mapNavigationButton.setImageResource(R.drawable.sliding_out_map_icon);
                mapNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                objectDetailsNavigationButton.setImageResource(R.drawable.sliding_out_object_details_active_icon);
                objectDetailsNavigationButton.setColorFilter(getResources().getColor(R.color._primary));
                historyNavigationButton.setImageResource(R.drawable.sliding_out_history_icon);
                historyNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                notificationsNavigationButton.setImageResource(R.drawable.sliding_out_notifications_icon);
                notificationsNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                break;
            case HISTORY:
                mapNavigationButton.setImageResource(R.drawable.sliding_out_map_icon);
                mapNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                objectDetailsNavigationButton.setImageResource(R.drawable.sliding_out_object_details_icon);
                objectDetailsNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                historyNavigationButton.setImageResource(R.drawable.sliding_out_history_active_icon);
                historyNavigationButton.setColorFilter(getResources().getColor(R.color._primary));
                notificationsNavigationButton.setImageResource(R.drawable.sliding_out_notifications_icon);
                notificationsNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                break;
            case NOTIFICATIONS:
                mapNavigationButton.setImageResource(R.drawable.sliding_out_map_icon);
                mapNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                objectDetailsNavigationButton.setImageResource(R.drawable.sliding_out_object_details_icon);
                objectDetailsNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                historyNavigationButton.setImageResource(R.drawable.sliding_out_history_icon);
                historyNavigationButton.setColorFilter(getResources().getColor(R.color.grey2));
                notificationsNavigationButton.setImageResource(R.drawable.sliding_out_notifications_active_icon);
                notificationsNavigationButton.setColorFilter(getResources().getColor(R.color._primary));
                break;
        }
    }

    /**
     * Sends the saved API key, the current language and the saved push token in one asynchronous
     * request; the method returns at once and the outcome arrives in the callback.
     */
    public void sendFCMTokenToServer() {
        Call<RefreshFCMTokenResult> call = API.get(getBaseContext()).refreshFCMToken(prefs.getAPIKey(), LanguageHelper.getLanguage(this), prefs.getFCMToken());
        call.enqueue(new Callback<RefreshFCMTokenResult>() {
            @Override
            public void onResponse(Call<RefreshFCMTokenResult> call, Response<RefreshFCMTokenResult> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    RefreshFCMTokenResult refreshFCMTokenResult = response.body();
                    if (refreshFCMTokenResult != null) {
                        Log.d(TAG, "Refresh token success:" + refreshFCMTokenResult);
                        // Only a successful response with a non-null body writes false to the
                        // refreshed flag; an empty body or an HTTP error leaves the flag
                        // unchanged.
                        prefs.setIsFCMTokenRefreshed(false);
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                    }
                } else {
                    Log.e(TAG, "Refresh token fail: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<RefreshFCMTokenResult> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                // A network or conversion failure only shows a message to the user; the
                // preferences stay as they were.
                Toast.makeText(MapActivityHelper.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public enum NavigationItem {
        MAP, OBJECT_DETAILS, HISTORY, NOTIFICATIONS
    }
}
