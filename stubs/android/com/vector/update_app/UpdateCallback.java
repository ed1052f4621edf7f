/*
 * Stand-in for the update-app library's UpdateCallback (com.vector.update_app), written from the
 * app's calls: turns the update JSON into an UpdateAppBean and hears whether there is an update.
 */
package com.vector.update_app;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCallback {

    /** Reads {"update":"Yes","new_version":...,"apk_file_url":...,"update_log":...}. */
    protected UpdateAppBean parseJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        UpdateAppBean bean = new UpdateAppBean();
        bean.update = o.optString("update");
        bean.newVersion = o.optString("new_version");
        bean.apkFileUrl = o.optString("apk_file_url");
        bean.updateLog = o.optString("update_log");
        return bean;
    }

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void noNewApp(String error) {
    }
}
