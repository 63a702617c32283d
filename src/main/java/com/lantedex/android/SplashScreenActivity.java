/*
 * Runs at launch to settle permissions before routing the user. Below API 28 it requests the
 * storage permissions and repeats until both are granted; askNotificationPermission then handles
 * the notification permission on API 33 and above. Every path ends in startNeededActivity, which
 * opens the map when an API key is saved and remember-me is on, and the login screen otherwise,
 * finishing the splash in both cases.
 */
package com.lantedex.android;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.MainApplication;
import com.lantedex.android.utils.MyPreferenceManager;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreenActivity extends BaseActivity {

  /**
   * Tags storage requests so that onRequestPermissionsResult can tell them apart from other
   * requests.
   */
  private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;

  private MyPreferenceManager prefs;

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      prefs = MainApplication.get().getPrefManager();
      checkRuntimePermissions();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
      switch (requestCode) {
        case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
              // Both storage permissions default to granted, so only those actually in this
              // request can fail the check. For example, if only WRITE was requested and then
              // denied, WRITE maps to PERMISSION_DENIED and the check fails.
              Map<String, Integer> perms = new HashMap();

              perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
              perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

              for (int i = 0; i < permissions.length; i++)
                  perms.put(permissions[i], grantResults[i]);
              
              // Check that both storage permissions are granted
              if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                      && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
              ) {
                  askNotificationPermission();
              } else {
                  Toast.makeText(SplashScreenActivity.this, R.string.error_some_permissions_denied, Toast.LENGTH_SHORT).show();
                  // A denial starts the request again, so the flow doesn't move past this point
                  // until both are granted, unless a denied one may no longer be asked for (don't
                  // ask again): then the flow goes on without it.
                  boolean askAgain = true;
                  for (int i = 0; i < permissions.length; i++)
                      if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                              && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                          askAgain = false;
                  if (askAgain) checkRuntimePermissions(); else askNotificationPermission();
              }
              break;
          default:
              super.onRequestPermissionsResult(requestCode, permissions, grantResults);
              break;
      }
  }

  private void startNeededActivity() {
    final String apiKey = (String) DataSaver.getInstance(this).load("api_key");

    // Both a saved key and remember-me are needed to skip the login screen.
    if (apiKey != null && prefs.isRememberMeEnabled()) {
      startMapActivity();
      return;
    } else {
      startLoginActivity();
      return;
    }

  }

  private void startMapActivity() {
      startActivity(new Intent(SplashScreenActivity.this, MapActivity.class));
      // finish keeps the splash screen out of the back stack.
      finish();
  }

  private void startLoginActivity() {
    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
    finish();
  }

  private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
      new AlertDialog.Builder(SplashScreenActivity.this)
              .setMessage(message)
              .setPositiveButton(android.R.string.ok, okListener)
              .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                Toast.makeText(SplashScreenActivity.this, R.string.error_some_permissions_denied, Toast.LENGTH_SHORT).show();
                // Cancel shows the denial toast and starts the permission check again.
                checkRuntimePermissions();
              })
              .create()
              .show();
  }

  private void checkRuntimePermissions() {
      List<String> permissionsList = new ArrayList<>();
      List<String> permissionsNeeded = new ArrayList<>();

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        if (permissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(SplashScreenActivity.this,
                permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }

        // From API 28 up no storage permission is requested here, so the flow goes straight to the
        // notification step.
        askNotificationPermission();
      } else {
        if (!addPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            | !addPermission(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsList.add(this.getString(R.string.permission_access_storage_description));
        }

        if (permissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(SplashScreenActivity.this,
                permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }

        askNotificationPermission();
      }
  }

  /**
   * Uses the same request code, so the result arrives in onRequestPermissionsResult; the dialog
   * and index parameters are not read.
   */
  public void requestPermissionsFromList(List permissions, DialogInterface dialog, int which) {
    ActivityCompat.requestPermissions(SplashScreenActivity.this,
        (String[]) permissions.toArray(new String[permissions.size()]),
        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
  }

  /**
   * Adds the permission to the list only if it isn't granted. Returns true when it is granted, or
   * when a rationale should be shown for it.
   */
  private boolean addPermission(List<String> permissionList, String permission) {
      if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          permissionList.add(permission);
          return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
      }
      return true;
  }

  /**
   * Registered in a field initializer because AndroidX requires registerForActivityResult to be
   * called before the activity is started.
   */
  private final ActivityResultLauncher<String> requestPermissionLauncher =
          registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                startNeededActivity();
            } else {
              // On denial a dialog explains that notifications won't be shown; OK continues to the
              // next screen anyway.
              showMessageOKCancel("Não iremos exibir notificações no Aplicativo",
                      (dialog, which) -> startNeededActivity());
            }
          });

  private void askNotificationPermission() {
    // This is only necessary for API Level >= 33 (TIRAMISU)
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(this,
              Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
        startNeededActivity();
      } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
        startNeededActivity();
      } else {
        // Directly ask for the permission
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
      }
    } else {
      startNeededActivity();
    }
  }


}
