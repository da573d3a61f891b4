package com.mt.classonline.util.easypermission;

/** The answer to one runtime permission. */
public enum PermissionState {
    GRANTED,
    /**
     * Any result other than PERMISSION_GRANTED maps here.
     */
    DENIED
}
