/*
 * Pairs a log file with a last-modified time that the caller supplies.
 */
package app.log.file;

import java.io.File;

class LogFileEntry {

    final File file;
    final long lastModified;

    LogFileEntry(File file, long lastModified) {
        this.file = file;
        this.lastModified = lastModified;
    }
}
