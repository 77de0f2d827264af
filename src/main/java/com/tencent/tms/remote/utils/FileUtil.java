package com.tencent.tms.remote.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static InputStream openInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }

    /**
     * Creates the file's folder when it is missing; the file is written from the start.
     */
    public static OutputStream openOutputStream(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }
}
