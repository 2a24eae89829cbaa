package me.dorvilia.easypermission.callback;

import java.util.List;

/**
 * Called once when at least one requested permission is denied, with both outcomes listed.
 */
public interface DeniedCallback {
    /**
     * grantedList is empty when every permission was denied.
     */
    void atLeastOneDenied(List<String> deniedList, List<String> grantedList);
}
