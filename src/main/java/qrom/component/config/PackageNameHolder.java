package qrom.component.config;

/**
 * The package name of the app the SDKs run in, set once at start.
 */
public class PackageNameHolder {
    private static volatile String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }
}
