package by.pribevia.maxiphone.android.permissions;

/**
 * Receives the outcome of a PermissionActivity request, with the same array that was requested in
 * both cases.
 */
public interface PermissionCallback {

    /**
     * The action what is done when the permissions are granted.
     *
     * @param permissions The permissions that is granted.
     */
    void onGranted(String[] permissions);

    /**
     * The action what is done when the permissions are denied.
     *
     * @param permissions The permissions that is denied.
     */
    void onDenied(String[] permissions);

}
