package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for the storage permission and runs a callback once it is granted. The answer comes back
 * to a fragment without a view that the guard adds to the activity; a refusal leaves the callback
 * unrun.
 */
public class PermissionGuard {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final FragmentActivity activity;

    private PermissionGuard(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionGuard create(FragmentActivity activity) {
        return new PermissionGuard(activity);
    }

    /**
     * Runs callback at once when the permission is held already.
     */
    public void request(Runnable callback) {
        if (isGranted(activity)) {
            callback.run();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_guard").commitNow();
    }

    private static boolean isGranted(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RequestFragment extends Fragment {

        private Runnable callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(PERMISSIONS, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (isGranted(requireContext())) {
                callback.run();
            }
        }
    }
}
