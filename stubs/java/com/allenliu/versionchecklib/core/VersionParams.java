// Stand-in for versionchecklib's VersionParams (com.allenliu.versionchecklib): what the download
// screen shows and fetches. Options this stand-in has no use for are accepted and dropped.
package com.allenliu.versionchecklib.core;

import java.io.Serializable;

public class VersionParams implements Serializable {
    String title, updateMsg, downloadUrl;
    Class<?> downloadActivity;

    public static class Builder {
        private final VersionParams params = new VersionParams();

        /**
         * The request URL is dropped in this stub, while versionchecklib's builder keeps it as the
         * address its service asks for the latest version.
         */
        public Builder setRequestUrl(String url) {
            return this;
        }

        public Builder setService(Class<? extends AVersionService> service) {
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<?> activity) {
            params.downloadActivity = activity;
            return this;
        }

        public Builder setSilentDownload(boolean silent) {
            return this;
        }

        public Builder setForceRedownload(boolean force) {
            return this;
        }

        public Builder setOnlyDownload(boolean onlyDownload) {
            return this;
        }

        public Builder setShowNotification(boolean show) {
            return this;
        }

        public Builder setShowDownloadingDialog(boolean show) {
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setUpdateMsg(String updateMsg) {
            params.updateMsg = updateMsg;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            params.downloadUrl = downloadUrl;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
