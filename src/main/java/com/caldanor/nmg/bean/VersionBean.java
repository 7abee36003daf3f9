package com.caldanor.nmg.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of api/v2/channel/version/current: item is the current release of the channel.
 */
public class VersionBean implements Serializable {
    private int code;
    /**
     * Null when the reply carries no current release. Check it before reading any version field.
     */
    private Version item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public Version getItem() {
        return item;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(Version item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * One release: an update is offered when versionCode is above the installed one and
     * packagePath (the apk address) is set; isNecessary makes the update compulsory; protocol is
     * the version of the user agreement that goes with it.
     */
    public static class Version implements Serializable {
        /**
         * 0 when the key is missing. Any installed versionCode is at least 1, so 0 never offers an
         * update.
         */
        private int versionCode;
        /**
         * Null or empty means there is nothing to download, so no update is offered even when
         * versionCode is higher.
         */
        private String packagePath;
        private String description;
        /**
         * The JSON key is isNecessary. The field is called necessary so that the boolean getter
         * reads isNecessary(). Renaming the field keeps the key.
         */
        @SerializedName("isNecessary")
        private boolean necessary;
        /**
         * Text, compared as given against the accepted agreement version.
         */
        private String protocol;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getPackagePath() {
            return packagePath;
        }

        public void setPackagePath(String packagePath) {
            this.packagePath = packagePath;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isNecessary() {
            return necessary;
        }

        public void setNecessary(boolean necessary) {
            this.necessary = necessary;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }
    }
}
