/*
 * Runs one runtime-permission request at a time for a fixed group of permissions, choosing between
 * an info dialog, an explain dialog and a manual-settings dialog. A check method tests the grants
 * and, when any is missing, hands a new inner PermissionBase subclass to requestPermission, which
 * stores it as the single pending request. Confirming the info dialog comes back through
 * onInfoDialogConfirm, which fires the system prompt. The activity must forward its result to
 * onRequestPermissionsResult, which notifies the listener or shows a follow-up dialog.
 * setMainActivity must be called first, because rationale checks and the preference flags go
 * through mainActivity.
 */
package org.dalvaria.IF.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.SharePreferenceUtil;
import com.dalvaria.cok.StorageAdapter;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class PermissionSupervisor{
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static PermissionSupervisor instance = null;

	/**
	 * Language keys are read through LanguageManager.getLangByKey for the dialog text and also
	 * passed to the dialog as its code; onInfoDialogConfirm compares that code with the pending
	 * request's info and explain keys.
	 */
	private final static String LANG_INFO_LORD_PORTRAIT = "2100017";
	private final static String LANG_EXPLAIN_LORD_PORTRAIT = "2100018";
	private final static String LANG_MANUAL_LORD_PORTRAIT = "2100019";

	private final static String LANG_INFO_READ_WRITE_STORAGE = "132133";
	private final static String LANG_EXPLAIN_READ_WRITE_STORAGE= "2100013";
	private final static String LANG_MANUAL_READ_WRITE_STORAGE = "132497";

	private final static String LANG_INFO_READ_PHONE_STATE = "9711194";
	private final static String LANG_EXPLAIN_READ_PHONE_STATE = "9711195";
	private final static String LANG_MANUAL_READ_PHONE_STATE = "9711196";
	
	/**
	 * isPermissionsAvaiable treats a group as available only when every entry in it is granted.
	 */
	private static final String[] PERMISSIONS_LORD_PORTRAIT =
			{
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};

	private static final String[] PERMISSIONS_READ_PHONE_STATE =
			{
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};

	private static final String[] PERMISSIONS_READ_WRITE_STORAGE =
			{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};

	/**
	 * onRequestPermissionsResult ignores a result whose code differs from the pending request's.
	 * All three groups share 4103, so only the single pending request tells them apart.
	 */
	private final static int REQUEST_CODE_LORD_PORTRAIT = 4103;
	/**
	 * Set to true just before the system prompt. Rationale is false both before the first prompt
	 * and after a permanent denial, so this flag tells those two cases apart.
	 */
	private final static String REQUESTED_SP_KEY_LORD_PORTRAIT = "PERMISSIONS_LORD_PORTRAIT_REQUESTED";

	private final static int REQUEST_CODE_READ_PHONE_STATE = 4103;
	private final static String REQUESTED_SP_KEY_READ_PHONE_STATE = "PERMISSIONS_READ_PHONE_STATE_REQUESTED";


	private final static int REQUEST_CODE_READ_WRITE_STORAGE = 4103;
	private final static String REQUESTED_SP_KEY_READ_WRITE_STORAGE = "PERMISSIONS_READ_WRITE_STORAGE_REQUESTED";

	/**
	 * A non-static inner class, so it can read the supervisor's mainActivity and clear its pending
	 * permissionBase. Subclasses only fill in the fields from their constructors.
	 */
	public abstract class PermissionBase {
		protected int requestCode;
		protected String[] permissions;
		protected String requestedSharePreferenceKey;
		protected String langInfo;
		protected String langExplain;
		protected String langManual;
		protected Activity dialogParent;

		/**
		 * When false, a permanent denial shows the jump variant of the manual dialog and leaves
		 * the request pending, because onRequestOver is not called.
		 */
		protected boolean couldCancel = true;
		protected PermissionRequestListener listener = null;

		/**
		 * True if any permission in the group wants a rationale. It checks against mainActivity,
		 * not dialogParent.
		 */
		protected boolean shouldShowRequestPermissionRationale(){
			for(String permission : permissions){
				if(ActivityCompat.shouldShowRequestPermissionRationale(mainActivity,permission)){
					return true;
				}
			}
			return false;
		}

		protected void showInfoDialog() {
			String message = LanguageManager.getLangByKey(langInfo);
			PermissionHelper.showPermissionDialog(dialogParent,message,langInfo,true,null,couldCancel,false);
		}

		/**
		 * Clicking the explain dialog's button ends the request without notifying the listener.
		 */
		protected void showExplainDialog() {
			String msg = LanguageManager.getLangByKey(langExplain);
			View.OnClickListener mOnBtnClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRequestOver();
				}
			};
			PermissionHelper.showPermissionDialog(dialogParent, msg, langExplain, true, mOnBtnClick,couldCancel,false);
		}

		protected void showManualDialog() {
			String msg = LanguageManager.getLangByKey(langManual);
			PermissionHelper.showPermissionDialog(dialogParent, msg, langManual, false, null, couldCancel,false);
		}

		/**
		 * Differs from showManualDialog only by passing true as the last dialog argument.
		 */
		protected void showManualDialogAndJump() {
			String msg = LanguageManager.getLangByKey(langManual);
			PermissionHelper.showPermissionDialog(dialogParent, msg, langManual, false, null, couldCancel,true);
		}

		/**
		 * The flag is stored before the prompt so that a later requestPermission finds it even if
		 * the prompt never returns. The result is delivered to dialogParent.
		 */
		protected void actualGetPermissions(){
			SharePreferenceUtil.setPreferenceBoolean(mainActivity.getApplicationContext(), requestedSharePreferenceKey, true);
			ActivityCompat.requestPermissions(dialogParent, permissions, requestCode);
		}
		
		public void onRequestOver(){
			permissionBase = null;
		}
		
		/**
		 * Clears the pending slot before notifying, so the listener can start a new request.
		 */
		public void onRequestSucess(){
			permissionBase = null;
			if(listener != null){
				listener.onRequestSucess();
			}
		}

		public boolean getCouldCancel() {
			return this.couldCancel;
		}
	}


	public class LordPortraitPermission extends PermissionBase {

		public LordPortraitPermission(Activity aDialogParent, PermissionRequestListener l) {
			super();
			requestCode = REQUEST_CODE_LORD_PORTRAIT;
			permissions = PERMISSIONS_LORD_PORTRAIT;
			requestedSharePreferenceKey = REQUESTED_SP_KEY_LORD_PORTRAIT;

			langInfo = LANG_INFO_LORD_PORTRAIT;
			langExplain = LANG_EXPLAIN_LORD_PORTRAIT;
			langManual = LANG_MANUAL_LORD_PORTRAIT;
			dialogParent = aDialogParent;
			listener = l;
		}

		/**
		 * super runs first, so the pending slot is cleared and the listener notified before the
		 * camera is launched.
		 */
		@Override
		public void onRequestSucess()
		{
			super.onRequestSucess();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File newfile = new File(StorageAdapter.getExternalStorageDirectory(), "image.jpg");

			// The authority is the package name plus ".fileprovider" and has to match a
			// FileProvider declared for the app, or getUriForFile throws.
			Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".fileprovider", newfile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			// The capture result comes back to dialogParent with request code 72000.
			dialogParent.startActivityForResult(intent, 72000);
		}
	}

	/**
	 * couldCancel is false here, so a permanent denial keeps this request pending and shows the
	 * jump manual dialog.
	 */
	public class ReadPhoneStatePermission extends PermissionBase {

		public ReadPhoneStatePermission(Activity aDialogParent, PermissionRequestListener l) {
			super();
			requestCode = REQUEST_CODE_READ_PHONE_STATE;
			permissions = PERMISSIONS_READ_PHONE_STATE;
			requestedSharePreferenceKey = REQUESTED_SP_KEY_READ_PHONE_STATE;

			langInfo = LANG_INFO_READ_PHONE_STATE;
			langExplain = LANG_EXPLAIN_READ_PHONE_STATE;
			langManual = LANG_MANUAL_READ_PHONE_STATE;
			dialogParent = aDialogParent;
			listener = l;
			couldCancel = false;
		}
	}
	
	public class ReadWriteStoragePermission extends PermissionBase {

		public ReadWriteStoragePermission(Activity aDialogParent, PermissionRequestListener l) {
			super();
			requestCode = REQUEST_CODE_READ_WRITE_STORAGE;
			permissions = PERMISSIONS_READ_WRITE_STORAGE;
			requestedSharePreferenceKey = REQUESTED_SP_KEY_READ_WRITE_STORAGE;

			langInfo = LANG_INFO_READ_WRITE_STORAGE;
			langExplain = LANG_EXPLAIN_READ_WRITE_STORAGE;
			langManual = LANG_MANUAL_READ_WRITE_STORAGE;
			dialogParent = aDialogParent;
			listener = l;
			couldCancel = false;
		}
	}


	private Activity mainActivity = null;
	/**
	 * Holds the single request in flight; requestPermission overwrites it and only logs if one was
	 * already there.
	 */
	private PermissionBase permissionBase = null;
	
	public static PermissionSupervisor getInstance() {
		if(instance == null){
			instance = new PermissionSupervisor();
		}
		return instance;
	}

	public void setMainActivity(Activity aMainActivity)
	{
		this.mainActivity = aMainActivity;
	}
	
	/**
	 * Worked cases: on a first ask, rationale is false and the flag unset, so the info dialog
	 * shows. After an ordinary denial, rationale is true, so the info dialog shows again. After a
	 * permanent denial of a cancellable request, the manual dialog shows only when
	 * showDialogWhenNeverAsk is true, and the request ends.
	 */
	public void requestPermission(PermissionBase aPermissionBase, boolean showDialogWhenNeverAsk){
		if(permissionBase != null){
			LogUtil.trackMessage("permissionBase is not null in requestPermission()");
		}
		
		permissionBase = aPermissionBase;
		
		if(permissionBase.dialogParent == null){
			LogUtil.trackMessage("dialogParent is null in requestPermission()");
			return;
		}
		if (permissionBase.shouldShowRequestPermissionRationale()){
			permissionBase.showInfoDialog();
		}else{
			if(!SharePreferenceUtil.getSharePreferenceBoolean(mainActivity.getApplicationContext(), permissionBase.requestedSharePreferenceKey, false)){
				permissionBase.showInfoDialog();
			}else if (permissionBase.getCouldCancel()){
				if(showDialogWhenNeverAsk){
					permissionBase.showManualDialog();
				}
				permissionBase.onRequestOver();
			}else{
				permissionBase.showManualDialogAndJump();
			}
		}
	}

	/**
	 * Only the dialogs of the pending request start the system prompt. An empty code, or one from
	 * another request, is ignored.
	 */
	public void onInfoDialogConfirm(String langCode){
		if (StringUtils.isEmpty(langCode)) return;

		if(permissionBase != null
				&&(langCode.equals(permissionBase.langInfo)||langCode.equals(permissionBase.langExplain))){
			permissionBase.actualGetPermissions();
		}
	}

	/**
	 * Success is decided by the first entry of grantResults alone; an empty array counts as
	 * denial.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if(permissionBase == null){
			LogUtil.trackMessage("permissionBase is null in onRequestPermissionsResult()");
			return;
		}
		if(requestCode == permissionBase.requestCode){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionBase.onRequestSucess();
			} else{
				// A denial with no rationale means the user chose not to be asked again, so only
				// the manual dialog is left. Otherwise the explain dialog is shown.
				if (!permissionBase.shouldShowRequestPermissionRationale()){
					if (permissionBase.getCouldCancel()) {
						permissionBase.showManualDialog();
						permissionBase.onRequestOver();
					} else {
						permissionBase.showManualDialogAndJump();
					}
				}else{
					permissionBase.showExplainDialog();
				}
			}
		}
	}

	/**
	 * Returns true when no activity is set, or for an empty array. Otherwise it stops at the first
	 * permission that isn't granted.
	 */
	public boolean isPermissionsAvaiable(String[] requestPermissions) {
		if(mainActivity == null){
			return true;
		}
		for (String permission : requestPermissions) {
			int permissionWRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(this.mainActivity, permission);
			if (permissionWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Performs no grant check. It runs the success path at once, which clears any pending request,
	 * notifies the listener and launches the camera, then always returns true.
	 */
	public boolean checkLordPortraitPermissions(Activity aDialogParent, PermissionRequestListener l) {
		//不检查权限了
		new LordPortraitPermission(aDialogParent, l).onRequestSucess();
		return true;
	}

	/**
	 * Returns the current grant state. When it is false, a request has been started, and the
	 * listener hears back only if the permissions are granted.
	 */
	public boolean checkReadPhoneStatePermissions(Activity aDialogParent, PermissionRequestListener l) {
		boolean result = isPermissionsAvaiable(PERMISSIONS_READ_PHONE_STATE);
		if (!result){
			requestPermission(new ReadPhoneStatePermission(aDialogParent, l), true);
		}
		return result;
	}

	public boolean checkReadWriteStoragePermissions(Activity aDialogParent, PermissionRequestListener l) {
		boolean result = isPermissionsAvaiable(PERMISSIONS_READ_WRITE_STORAGE);
		if (!result){
			requestPermission(new ReadWriteStoragePermission(aDialogParent, l), true);
		}
		return result;
	}
}
