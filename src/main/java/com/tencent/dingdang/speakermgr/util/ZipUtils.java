/*
 * Packs a list of file and directory paths into one zip stream. toZip wraps the caller's stream
 * and feeds each path to the recursive addToZip. It closes the zip stream, and with it the
 * caller's stream, in finally. Any failure is logged and rethrown as a RuntimeException. Top-level
 * entries are named by absolute path; children keep absolute paths only when keepDirStructure is
 * set.
 */
package com.tencent.dingdang.speakermgr.util;

import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static void toZip(List<String> list, OutputStream outputStream, boolean keepDirStructure) throws RuntimeException {
        long currentTimeMillis = System.currentTimeMillis();
        ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
        try {
            for (int i = 0; i < list.size(); i++) {
                File file = new File(list.get(i));
                addToZip(file, zipOutputStream, file.getAbsolutePath(), keepDirStructure);
                // Elapsed time is measured from the start of toZip, so each printed figure is
                // cumulative across all files so far, not the time for that one file.
                long currentTimeMillis3 = System.currentTimeMillis();
                System.out.println("压缩完成，filename : " + file.getName() + ", 耗时：" + (currentTimeMillis3 - currentTimeMillis) + " ms");
            }
        } catch (Exception e) {
            Logger.error("ZipUtils", "toZip error: " + e.getMessage());
            throw new RuntimeException("zip error from ZipUtils", e);
        } finally {
            try {
                zipOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    private static void addToZip(File file, ZipOutputStream outputStream, String entryName, boolean keepDirStructure) throws Exception {
        File[] listFiles;
        byte[] buf = new byte[2048];
        // A missing path is logged and skipped rather than failing the whole archive.
        if (!file.exists()) {
            Logger.info("ZipUtils", file.getAbsolutePath() + " is not exist");
            return;
        }
        if (file.isFile()) {
            outputStream.putNextEntry(new ZipEntry(entryName));
            FileInputStream fileInputStream = new FileInputStream(file);
            while (true) {
                int read = fileInputStream.read(buf);
                if (read == -1) {
                    break;
                }
                outputStream.write(buf, 0, read);
            }
            outputStream.closeEntry();
            fileInputStream.close();
        } else if ((listFiles = file.listFiles()) != null && listFiles.length != 0) {
            for (File file2 : listFiles) {
                if (keepDirStructure) {
                    addToZip(file2, outputStream, file2.getAbsolutePath(), keepDirStructure);
                } else {
                    addToZip(file2, outputStream, file2.getName(), keepDirStructure);
                }
            }
        } else if (keepDirStructure) {
            Logger.info("ZipUtils", "putNextEntry name: " + entryName);
            outputStream.putNextEntry(new ZipEntry(entryName + "/"));
            outputStream.closeEntry();
        }
    }
}
