package com.velsavik.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permission request, for example
 * GoatPermissions.with(activity).constantRequest().permission(p).request(callback).
 * Every permission must be declared in the manifest. When all are granted already, hasPermission
 * is called at once; otherwise the missing ones are requested through a headless fragment, which
 * receives the result without help from the host activity.
 */
public class GoatPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean constant;

    private GoatPermissions(Activity activity) {
        this.activity = activity;
    }

    public static GoatPermissions with(Activity activity) {
        return new GoatPermissions(activity);
    }

    /**
     * Asks again after a denial, until the permissions are granted or one is denied for good.
     */
    public GoatPermissions constantRequest() {
        constant = true;
        return this;
    }

    public GoatPermissions permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    /**
     * Throws ManifestRegisterException for a permission the manifest does not declare.
     */
    public void request(OnPermission callback) {
        checkManifest();
        if (getDenied(activity, permissions).isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.constant = constant;
        fragment.callback = callback;
        // Kept across configuration changes, so the result still finds the callback.
        fragment.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    private void checkManifest() {
        List<String> declared = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared = Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (declared == null) {
            throw new ManifestRegisterException(null);
        }
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    private static List<String> getDenied(Activity activity, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Requests the missing permissions once it is created and removes itself after reporting.
     * Only reached from API 23 up: below that, declared permissions are granted at install.
     */
    @SuppressWarnings("deprecation")
    public static class PermissionFragment extends Fragment {

        static final String TAG = "GoatPermissions";
        private static final int REQUEST_CODE = 0x5A1;

        List<String> permissions;
        boolean constant;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system, with no caller left to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(getDenied(getActivity(), permissions).toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> denied = getDenied(getActivity(), permissions);
            boolean quick = false;
            for (String permission : denied) {
                if (!shouldShowRequestPermissionRationale(permission)) {
                    quick = true;
                }
            }
            if (!denied.isEmpty() && constant && !quick) {
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
                return;
            }
            OnPermission result = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();

            List<String> granted = new ArrayList<>(permissions);
            granted.removeAll(denied);
            if (!granted.isEmpty()) {
                result.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                result.noPermission(denied, quick);
            }
        }
    }
}
