package android.support.v4.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.util.List;

public final class DeviceUtils {

    /**
     * The report text: a header naming the package, its version, the Android release and the
     * device, then th's stack trace when th is given. Null when the package info can't be read.
     */
    public static String reportText(Context context, Throwable th) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        StringBuilder text = new StringBuilder()
                .append("Package: ").append(packageInfo.packageName)
                .append("\nVersion: ").append(packageInfo.versionName)
                .append(" (").append(packageInfo.versionCode).append(")")
                .append("\nAndroid: ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")")
                .append("\nDevice: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append("\n");
        if (th != null) {
            text.append("\n").append(Log.getStackTraceString(th));
        }
        return text.toString();
    }

    /**
     * Sets the flash mode on the camera when the camera supports it.
     */
    public static boolean setFlashModeIfSupported(Camera camera, String mode) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }
}
