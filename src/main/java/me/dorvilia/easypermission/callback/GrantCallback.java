package me.dorvilia.easypermission.callback;

/**
 * Called once when every requested permission is granted.
 */
public interface GrantCallback {
    /**
     * Not called in the same round as atLeastOneDenied.
     */
    void onAllGranted();
}
