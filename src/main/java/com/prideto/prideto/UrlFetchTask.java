/*
 * Downloads a URL off the main thread through the owner's downloadUrl. Back on the UI thread, it
 * hands the text to a new JsonParseTask of the same type. That task is stored in the owner's
 * pendingAutocomplete for type 0 or pendingDetails for type 1.
 */
package com.prideto.prideto;

import android.os.AsyncTask;
import android.util.Log;

class UrlFetchTask extends AsyncTask {

    private int type;
    final TaskMapFragment owner;

    public UrlFetchTask(TaskMapFragment owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    protected String fetchContent(String... params) {
        // A failed download is logged and returns an empty string, which the JsonParseTask then
        // cannot parse, so nothing is shown.
        String dataStr = "";
        try {
            dataStr = this.owner.downloadUrl(params[0]);
        } catch (Exception e) {
            Log.d("Background Task", e.toString());
        }
        return dataStr;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        // 0: autocomplete results, 1: place details
        switch (this.type) {
            case 0:
                this.owner.pendingAutocomplete = new JsonParseTask(this.owner, 0);
                this.owner.pendingAutocomplete.execute(new String[]{result});
                break;
            case 1:
                this.owner.pendingDetails = new JsonParseTask(this.owner, 1);
                this.owner.pendingDetails.execute(new String[]{result});
                break;
            default:
                break;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchContent((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }
}
