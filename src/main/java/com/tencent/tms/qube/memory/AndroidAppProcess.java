/*
 * Builds a running-process record for one pid from /proc and a hidden platform call. The name
 * comes from /proc/<pid>/cmdline, the uid from reflection on android.os.Process, the packages from
 * that uid, and the importance from /proc/<pid>/oom_adj mapped into fixed buckets. A failure in
 * the name, uid or package step escapes the constructor, while importance falls back to the
 * unknown bucket.
 */
package com.tencent.tms.qube.memory;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.tms.QubePackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Represents data structure for running process object on Android.
 */
public class AndroidAppProcess extends ActivityManager.RunningAppProcessInfo {
	private final int SERVICE_ADJ = 5;
	private final int BACKUP_APP_ADJ = 3;

	public AndroidAppProcess(Context context, int pid) throws Exception {
		this.pid = pid;
		this.processName = getProcessName(pid);
		// This must run before the next line, which reads the uid stored here.
		this.uid = getUidFromPid(pid);
		this.pkgList = getPackageFromUid(context, uid);
		this.importance = getImportanceFromPid(pid);
	}

	private String getProcessName(int pid) throws Exception {
		try {
			// trim drops leading and trailing characters at or below a space, and that includes
			// the NUL bytes that end cmdline entries.
			return readFile(String.format(Locale.US, "/proc/%d/cmdline", pid)).trim();
		} catch (Exception e) {
			throw e;
		}
	}

	private String readFile(String filePath) throws Exception {
		BufferedReader buffer = null;
		try {
			StringBuilder sb = new StringBuilder();
			buffer = new BufferedReader(new FileReader(filePath));
			String line = buffer.readLine();
			// lines are joined with "\n" between them, no trailing newline
			String separator = "";
			while (line != null) {
				sb.append(separator).append(line);
				separator = "\n";
				line = buffer.readLine();
			}
			return sb.toString();
		} catch (Exception e) {
			throw e;
		} finally {
			if (buffer != null) {
				buffer.close();
			}
		}
	}

	/** Call the android.os.Process class for hidden method getUidForPid */
	private static Method getPkgNameFromUIDMethod = null;

	private int getUidFromPid(int pid) throws Exception {
		try {
			// The reflected Method is looked up once and kept in a static field for every later
			// instance.
			if (getPkgNameFromUIDMethod == null) {
				getPkgNameFromUIDMethod = android.os.Process.class.getDeclaredMethod("getUidForPid", int.class);
				getPkgNameFromUIDMethod.setAccessible(true);
			}
			return (Integer) getPkgNameFromUIDMethod.invoke(null, pid);
		} catch (Exception e) {
			throw e;
		}
	}

	private String[] getPackageFromUid(Context context, int uid) throws Exception {
		final String[] packages = QubePackageManager.getPackagesForUid(context, uid);
		if (packages == null || packages.length == 0) {
			// A null or empty package list aborts construction of the whole object.
			throw new Exception("getPackageFromUid get package empty is " + 0);
		}
		return packages;
	}

	private int getImportanceFromPid(int pid) throws Exception {
		if (pid <= 0) {
			return getImportanceFromAdj(-10000);
		}
		try {
			return getImportanceFromAdj(Integer.parseInt(readFile(String.format(Locale.US, "/proc/%d/oom_adj", pid)).trim()));
		} catch (Exception e) {
			// A missing file or non-numeric content is treated like the unknown adj.
			return getImportanceFromAdj(-10000);
		}
	}

	private int getImportanceFromAdj(int adj) {
		// -10000 stands for an unknown adj
		if (adj == -32 || adj == -10000) {
			return 500;
		} else {
			// The checks run from high adj down: 7 gives 300, 4 gives 130, and 0 or any negative
			// other than -32 gives 200.
			if (adj >= SERVICE_ADJ) {
				return 300;
			}

			if (adj >= BACKUP_APP_ADJ) {
				return 130;
			}

			return 200;
		}
	}

}
