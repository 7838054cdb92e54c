/*
 * Starts the game center SDK for COK off the main thread: COK.onCreate runs it once, and it calls
 * initSDK on the running game activity, which is COK.
 */
package com.mellaren.of.kings;

import android.os.AsyncTask;

import org.dalvaria.IF.IF;

public class SdkInitTask extends AsyncTask<Object, Void, Void> {
	@Override
	protected Void doInBackground(Object... params) {
		((COK) IF.getInstance()).initSDK();
		return null;
	}
}
