/*
 * Declares three callbacks, each taking a package name: one for install, one for open and one for
 * activation.
 */
package com.ixvoro.cash.wall.util;

public interface PackageListener {
    void onPackageInstalled(String pkgName);
    void onPackageOpened(String pkgName);
    void onPackageActivated(String pkgName);
}
