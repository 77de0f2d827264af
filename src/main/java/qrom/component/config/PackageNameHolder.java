package qrom.component.config;

/**
 * Holds the package name the app's components report under (the main process's package).
 */
public final class PackageNameHolder {

	private static volatile String packageName = null;

	public static void setPackageName(String name) {
		packageName = name;
	}
}
