package com.mt.classonline.util.easypermission;

import java.util.Map;

/** Gets the state of each asked permission, by name, once the user has answered. */
public interface PermissionCallback {
    /**
     * The map keeps the order in which the permissions were asked.
     */
    void onResult(Map<String, PermissionState> result);
}
