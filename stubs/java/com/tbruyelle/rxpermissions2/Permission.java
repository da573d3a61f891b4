/*
 * Stand-in for RxPermissions 2's Permission (com.tbruyelle.rxpermissions2), a library no Maven
 * registry serves. Here it is the answer for one runtime permission: its name, whether it is granted,
 * and whether the system would now show a rationale for it (false after a denial means "don't ask
 * again").
 */
package com.tbruyelle.rxpermissions2;

/**
 * Has no equals or hashCode, unlike RxPermissions' Permission.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
