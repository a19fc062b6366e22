/*
 * Callback pair for a permission request: either all are granted, or the denied names are
 * reported.
 */
package com.fenbenix.picture.permission;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
