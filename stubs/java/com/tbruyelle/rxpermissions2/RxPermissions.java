/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2), a library no Maven registry serves.
 * Here it asks for Android runtime permissions and gives one Permission per name on an RxJava 2
 * Observable: names already granted (ContextCompat.checkSelfPermission) are answered at once; the
 * others are requested through a headless support fragment and answered from the system's result,
 * with ActivityCompat.shouldShowRequestPermissionRationale for the denied ones. The Observable
 * completes when every name has been answered.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One Permission per name, in the order answered; completes after the last one. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names this completes at once; RxPermissions throws IllegalArgumentException
        // instead.
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> toRequest = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(permission, true, false));
                    } else {
                        toRequest.add(permission);
                    }
                }
                // Below API 23 a permission that checkSelfPermission refuses is reported denied
                // here; RxPermissions reports every permission granted there.
                if (toRequest.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Before API 23 a permission not granted at install is simply denied.
                    for (String permission : toRequest) {
                        emitter.onNext(new Permission(permission, false, false));
                    }
                    emitter.onComplete();
                    return;
                }
                requestFragment().request(toRequest.toArray(new String[0]), emitter);
            }
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that receives the system's permission results. */
    public static class RequestFragment extends Fragment {

        private final SparseArray<ObservableEmitter<Permission>> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 255 + 1;
            pending.put(requestCode, emitter);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            ObservableEmitter<Permission> emitter = pending.get(requestCode);
            if (emitter == null) {
                return;
            }
            pending.remove(requestCode);
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean rationale = !granted && getActivity() != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                emitter.onNext(new Permission(permissions[i], granted, rationale));
            }
            emitter.onComplete();
        }
    }
}
