/*
 * Reports whether the given context holds WRITE_EXTERNAL_STORAGE, logging the answer under the
 * PermissionsManager tag on every call.
 */
package app.ripple;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.AppLog;

public class PermissionChecker {

    public boolean hasStoragePermission(Context context) {
        boolean granted;
        granted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        AppLog.logger.log("PermissionsManager", "WRITE_EXTERNAL_STORAGE:" + granted);
        return granted;
    }
}
