/*
 * Stand-in for the download host of the app's update packages: the version record's packagePath
 * (StubServer.setVersion) points at download/<name>, and ApkDownloadTask fetches the bytes from
 * there. Packages are published by publishPackage(...); a path that holds none gets an error status,
 * as a missing file on the real host would.
 */
package com.caldanor.stub;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShellRoutes {

    /** Path prefix of the packages (after the base URL). */
    public static final String PREFIX = "download/";

    /** file name under download/ -> package bytes */
    static final Map<String, byte[]> PACKAGES = new ConcurrentHashMap<>();

    private ShellRoutes() {
    }

    /** Puts a package on the host and returns its full address (for the version record's packagePath). */
    public static String publishPackage(String fileName, byte[] bytes) {
        PACKAGES.put(fileName, bytes.clone());
        return packageUrl(fileName);
    }

    /** The address a package of this name has (or would have) on the host. */
    public static String packageUrl(String fileName) {
        return StubServer.baseUrl() + PREFIX + fileName;
    }

    public static void reset() {
        PACKAGES.clear();
    }

    public static void register() {
        // The raw bytes of a published package.
        StubServer.routePrefix("GET", PREFIX, req -> {
            byte[] bytes = PACKAGES.get(req.rest);
            if (bytes == null) {
                throw new FileNotFoundException("no package " + req.rest);
            }
            return bytes;
        });
    }
}
