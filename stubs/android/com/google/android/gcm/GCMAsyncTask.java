/*
 * Stand-in for the GCM registration task (Google Cloud Messaging is outside this build, and has
 * been shut down): the registration is tried in the background and no registration id comes
 * back, so the caller's fallback takes over.
 */
package com.google.android.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class GCMAsyncTask extends AsyncTask<Context, Void, String> {
    @Override
    protected String doInBackground(Context... contexts) {
        Log.i("gcm", "register " + contexts[0].getPackageName() + ": GCM is not reachable, no id");
        return null;
    }
}
