// Small replacement for the EasyPermissions library: checks and requests runtime permissions and hands the
// result to the activity's callbacks.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    /** What the asking activity implements. */
    public interface PermissionCallbacks {
        /** All permissions of the request were granted. */
        void a(int requestCode);

        /** These permissions of the request were denied. */
        void a(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions. When the user declined them before, the rationale is shown first; OK asks,
     * Cancel counts as a denial. The answer arrives through onRequestPermissionsResult.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        // The library first checks hasPermissions and, when every permission is already held,
        // reports them granted at once without asking; this stub always asks, even when all are
        // held.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((PermissionCallbacks) activity).a(requestCode, Arrays.asList(perms));
                    }
                })
                .show();
    }

    /** Calls a(requestCode, denied) when any were denied, else a(requestCode). */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks callbacks) {
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // The library reports granted and denied permissions separately, so both callbacks can run
        // for one result, and it also invokes methods annotated with AfterPermissionGranted; here
        // only one callback runs, and only an all-granted result counts as granted.
        if (denied.isEmpty()) {
            callbacks.a(requestCode);
        } else {
            callbacks.a(requestCode, denied);
        }
    }

    /** True when one of the permissions was denied with "don't ask again" (no rationale would be shown). */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
