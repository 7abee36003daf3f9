package com.solmeza.multi.dfu.firmware;

/**
 * Results of the firmware version check and of the firmware package download.
 */
public class FirmwareListener {

    public interface ICheckNewVersionListener {
        /**
         * version is the server's int turned into text, so compare it as a number, not as a
         * string.
         */
        void onNewVersion(String version, String downloadUrl, String description);

        void onNoNewVersion();

        void onFailed(String reason);
    }

    public interface IDownloadListener {
        void onStart();

        /**
         * Sent only when the server gives a content length, and at most once per percent.
         */
        void onProgress(int progress);

        void onSuccess(String filePath);

        void onFailed(String reason);
    }
}
