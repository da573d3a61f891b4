/*
 * Builds a permission request for an activity and answers it through PermissionCallback with a map
 * from each name to GRANTED or DENIED, in the order asked. When every permission is already
 * granted the callback runs at once; otherwise a RequestFragment without a view is added, asks the
 * system, reports the answers and removes itself.
 */
package com.mt.classonline.util.easypermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for runtime permissions: with(activity).permissions(names).request(callback). Permissions
 * already held are answered at once; otherwise a headless fragment asks the user and passes the
 * answers on.
 */
public class PermissionHelper {
    /**
     * Tag under which the request fragment is added.
     */
    private static final String TAG = "PermissionHelper";
    private final Activity activity;
    /**
     * Left empty, a request counts as fully granted and the callback gets an empty map.
     */
    private String[] permissions = new String[0];

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * False at the first permission not granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionHelper permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionCallback callback) {
        if (hasPermissions(activity, permissions)) {
            Map<String, PermissionState> result = new LinkedHashMap<>();
            for (String permission : permissions) {
                result.put(permission, PermissionState.GRANTED);
            }
            callback.onResult(result);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // The fragment carries the names and callback in fields and asks in its onCreate;
        // commitAllowingStateLoss lets it be added even after the activity saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has no names or callback, so it asks nothing.
            if (permissions == null) {
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            Map<String, PermissionState> result = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                result.put(names[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                        ? PermissionState.GRANTED : PermissionState.DENIED);
            }
            // The fragment removes itself before reporting, so a request leaves no fragment
            // behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
