/*
 * Lets the user pick a server, enter e-mail and password, and sign in, then opens the map.
 * onCreate builds the server list, starts with its first entry, and updates selectedServer from
 * the helper's callback. signIn stores that server's url before calling login, because the API
 * client reads it. pickLanguage lists R.array.login_languages, each in its own language, and
 * recreates the screen after a choice.
 */
package com.lantedex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.LoginResult;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.constants.CustomFeatures;
import com.lantedex.android.custom.SameSelectionSpinner;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.MainApplication;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in: a server picked from R.array.login_servers, e-mail, password and remember me. The key the
 * server returns is kept in DataSaver "api_key" and the preferences, the server's url in DataSaver
 * "server_base", and the map opens. The flag picks the app's language.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    // Views are assigned by LoginActivity_ViewBinding
    ImageView ivBackground;
    EditText username;
    EditText password;
    SameSelectionSpinner serversSpinner;
    TextInputLayout layoutSelectServer;
    AutoCompleteTextView selectServer;
    CardView signin;
    Button register;
    CheckBox rememberMeCheckBox;
    TextView support;
    TextView demo;
    TextView manual;
    TextView flagClickzone;
    ImageView flag;
    ProgressBar progress;
    ConstraintLayout mainLayout;
    TextView poweredBy;
    ImageView logoImage;
    TextView rememberMeTextView;
    Button adminLoginButton;
    // Only nulled by the binding's unbind(); no view is bound to it
    View gpswox;

    /**
     * Starts as the first server and is replaced when the user picks another; signIn reads it.
     */
    private Server selectedServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        ArrayList<Server> servers = servers();
        // R.array.login_servers needs at least one entry; with an empty array get(0) throws.
        selectedServer = servers.get(0);
        // The Kotlin callback must return Unit, hence Unit.INSTANCE from this Java lambda.
        LoginActivityHelper.INSTANCE.setupMaterialAutoCompleteData(servers, layoutSelectServer, server -> {
            selectedServer = server;
            return Unit.INSTANCE;
        });

        // Only the check box state is restored; the e-mail and password fields start as the layout
        // leaves them.
        rememberMeCheckBox.setChecked(MainApplication.get().getPrefManager().isRememberMeEnabled());
        rememberMeTextView.setOnClickListener(v -> rememberMeCheckBox.toggle());

        int flagId = LanguageHelper.getCountryFlagResourceId(this);
        // -1 means there is no flag resource for the current language, and the layout's image is
        // kept.
        if (flagId != -1) flag.setImageResource(flagId);
        flagClickzone.setOnClickListener(v -> pickLanguage());

        // ACTION_SENDTO with a mailto uri narrows the chooser to e-mail apps.
        support.setOnClickListener(v -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getString(R.string.support_email), null)), getString(R.string.sendEmail))));
        // The demo link shows only when that build flag is on; tapping it fills the fields without
        // signing in.
        demo.setVisibility(CustomFeatures.CUSTOM_DARRAK_GPS ? View.VISIBLE : View.GONE);
        demo.setOnClickListener(v -> {
            username.setText(CustomFeatures.DARAK_GPS_DEMO_USERNAME);
            password.setText(CustomFeatures.DARAK_GPS_DEMO_PASSWORD);
        });

        signin.setOnClickListener(v -> signIn());
    }

    /** Entries are "name|url"; %s in the url is the port from the stub.port property (else login_server_port). */
    private ArrayList<Server> servers() {
        // A "stub.port" system property, when set, overrides the port resource.
        String port = System.getProperty("stub.port", getString(R.string.login_server_port));
        ArrayList<Server> servers = new ArrayList<>();
        for (String entry : getResources().getStringArray(R.array.login_servers)) {
            // split takes a regex, so the bar is escaped. An entry without a bar leaves parts[1]
            // missing and throws.
            String[] parts = entry.split("\\|");
            // Server takes the url first and the name second, the reverse of the entry's order.
            servers.add(new Server(String.format(parts[1], port), parts[0]));
        }
        return servers;
    }

    private void pickLanguage() {
        final String[] locales = getResources().getStringArray(R.array.login_languages);
        String[] names = new String[locales.length];
        for (int i = 0; i < locales.length; i++) {
            // "pt_BR" gives language pt and country BR; an entry without "_" gets an empty
            // country.
            String[] parts = locales[i].split("_");
            Locale locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
            // Each language is named in its own locale, so "de" shows as Deutsch.
            names[i] = locale.getDisplayName(locale);
        }
        new AlertDialog.Builder(this)
                .setItems(names, (dialog, which) -> {
                    String[] parts = locales[which].split("_");
                    MainApplication.get().onLanguageChanged(this, parts[0], parts.length > 1 ? parts[1] : "");
                    // Recreating attaches a context in the new language and shows its flag
                    recreate();
                })
                .show();
    }

    private void signIn() {
        // Only the e-mail is trimmed; the password is sent exactly as typed.
        String email = username.getText().toString().trim();
        String pass = password.getText().toString();
        if (email.isEmpty() || pass.isEmpty()) {
            showSnackbar(getString(R.string.login_fill_fields), mainLayout);
            return;
        }
        // API builds its base URL from "server_base", so the server is stored before the call
        DataSaver.getInstance(this).save("server_base", selectedServer.getUrl());
        // Hidden again in both callbacks, whatever the outcome.
        progress.setVisibility(View.VISIBLE);
        API.get(this).login(email, pass).enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                progress.setVisibility(View.GONE);
                LoginResult result = response.body();
                // A success without user_api_hash counts as failure. With code 200 it reaches the
                // last branch and shows the general error.
                if (response.isSuccessful() && result != null && result.user_api_hash != null) {
                    // The key goes to both DataSaver and the preference manager; the other screens
                    // here read "api_key" from DataSaver.
                    DataSaver.getInstance(LoginActivity.this).save("api_key", result.user_api_hash);
                    MainApplication.get().getPrefManager().setAPIKey(result.user_api_hash);
                    // Remember me is saved only on a successful sign-in.
                    MainApplication.get().getPrefManager().setRememberMeEnabled(rememberMeCheckBox.isChecked());
                    startActivity(new Intent(LoginActivity.this, MapActivity.class));
                    // Finishing removes this screen from the back stack, so back from the map does
                    // not return here.
                    finish();
                } else if (response.code() == 401) {
                    showSnackbar(getString(R.string.login_wrong_credentials), mainLayout);
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code());
                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                progress.setVisibility(View.GONE);
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
            }
        });
    }
}
