/*
 * Stand-in for the update-app library's UpdateAppBean (com.vector.update_app), written from the
 * app's calls: what the update JSON offers.
 */
package com.vector.update_app;

public class UpdateAppBean {

    String update, newVersion, apkFileUrl, updateLog;

    /** The JSON offers an update when its "update" is "Yes". */
    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
