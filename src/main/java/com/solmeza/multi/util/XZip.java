/*
 * Writes a file or a whole folder tree into one zip archive by recursing through zipFiles, then
 * calls the listener set by OnZip. Entry names are paths relative to the source's parent folder,
 * so the source's own name is the top level of the archive.
 */
package com.solmeza.multi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip file and tells the listener when done.
 */
public class XZip {

    public interface Zip {
        void onFinish();
    }

    private Zip mZip;

    public void OnZip(Zip zip) {
        mZip = zip;
    }

    public void ZipFolder(String srcFilePath, String zipFilePath) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
        try {
            File file = new File(srcFilePath);
            // For example, srcFilePath "/sd/logs" gives folderPath "/sd/" and name "logs", and the
            // file /sd/logs/a.txt becomes the entry "logs/a.txt".
            zipFiles(file.getParent() == null ? "" : file.getParent() + File.separator, file.getName(), out);
        } finally {
            // Finishes and closes the archive even when a file fails; the exception then
            // propagates and the listener is not called.
            out.finish();
            out.close();
        }
        if (mZip != null) {
            mZip.onFinish();
        }
    }

    private static void zipFiles(String folderPath, String fileName, ZipOutputStream out) throws IOException {
        File file = new File(folderPath + fileName);
        // A missing source adds nothing, which leaves a valid but empty zip.
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(fileName);
            out.putNextEntry(entry);
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        } else {
            String[] list = file.list();
            if (list == null || list.length == 0) {
                // An empty folder gets its own entry ending in the separator so it survives in the
                // archive; a folder whose list call returns null is handled the same way.
                out.putNextEntry(new ZipEntry(fileName + File.separator));
                out.closeEntry();
                return;
            }
            for (String child : list) {
                zipFiles(folderPath, fileName + File.separator + child, out);
            }
        }
    }
}
