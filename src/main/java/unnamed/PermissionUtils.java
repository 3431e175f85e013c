/*
 * Checks whether a process holds a runtime permission and, if that permission maps to an app op,
 * whether the op is allowed. The public check first asks the Context about the permission, then
 * maps it to an op name, then resolves a package for the uid when none is given. Only after these
 * steps does it check the op, using a different AppOps call for the caller itself than for others.
 * The second public method runs the same check with the caller's own pid, uid and package.
 */
package unnamed;

import static android.os.Process.myPid;
import static android.os.Process.myUid;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

import java.util.Objects;

public final class PermissionUtils {

    /**
     * Returns PERMISSION_GRANTED when granted. Returns PERMISSION_DENIED when the runtime
     * permission is denied or the uid has no package. Returns PERMISSION_DENIED_APP_OP when the
     * app op is refused.
     */
    public static int checkPermissionAndOp(Context context, String permission, int pid, int uid, String packageName) {
        // A runtime denial returns at once, so app ops are consulted only for permissions the
        // process already holds.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PermissionChecker.PERMISSION_DENIED;
        }
        // A permission with no matching app op needs nothing beyond the runtime check, so it
        // counts as granted.
        final String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return PermissionChecker.PERMISSION_GRANTED;
        }
        // With no package given, the first package listed for the uid is used; a uid with several
        // packages is checked only against that first one.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PermissionChecker.PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }
        if (!isAppOpPermission(context, uid, packageName, op)) {
            return PermissionChecker.PERMISSION_DENIED_APP_OP;
        }
        return PermissionChecker.PERMISSION_GRANTED;
    }

    public static int checkOwnPermission(Context context, String permission) {
        // Passing the caller's own package makes isAppOpPermission take its self-check branch,
        // because the uid and package both match.
        return checkPermissionAndOp(context, permission, myPid(), myUid(), context.getPackageName());
    }

    private static boolean isAppOpPermission(Context context, int uid, String packageName, String op) {
        int ownUid = myUid();
        String ownPackageName = context.getPackageName();
        // The caller's own uid and package are checked with checkOpNoThrow. Any other uid or
        // package goes through noteProxyOp.
        if (ownUid == uid && Objects.equals(ownPackageName, packageName)) {
            return ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(op, uid, packageName) == AppOpsManager.MODE_ALLOWED;
        } else {
            return AppOpsManagerCompat.noteProxyOp(context, op, packageName) == AppOpsManagerCompat.MODE_ALLOWED;
        }
    }
}
