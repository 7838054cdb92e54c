/*
 * Base activity that, on creation, passes the device locale's country and the publisher's push
 * token to the native layer and then runs a permission check chosen by publish channel. The check
 * is guarded by a static flag so it runs once per visible session. onStop clears the flag, so a
 * later onCreate or a return with REQUEST_PERMISSION_MANUALLY runs it again. Results reach native
 * code through nativeSetIsRequestPermissionsReady, either right away or from a listener callback.
 */
package org.dalvaria.stac.empire.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalvaria.cok.StorageAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.permission.PermissionRequestListener;
import org.dalvaria.IF.permission.PermissionSupervisor;
import org.dalvaria.stac.empire.publish.IPublishChannel;
import org.dalvaria.util.GameContext;

public abstract class CommonActivity extends IF {
    /** request code used when the user is sent to grant permissions manually */
    public static final int REQUEST_PERMISSION_MANUALLY = 95279527;

    /**
     * Shared across all instances; true once checkPermissionStatus has started and until the next
     * onStop.
     */
    public static boolean isInitializedRequestPermission = false;

    /**
     * Channels that ask for the read phone state permission; every other channel outside the
     * special cases asks for storage read/write instead.
     */
    private static List<String> _needRpsChannelsList = Arrays.asList("cn1", "cn_mihy", "cn_kupai", "cn_k57", "cn_samsung");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Native.nativeSetFromCountry(Locale.getDefault().getCountry());

        Native.nativeSetParseRegisterId(GameContext.getGamePublisher().getParseNotifyToken());

        checkPermissionStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Returning from the permission screen first stops this activity, so clearing here lets
        // onActivityResult run the check again.
        isInitializedRequestPermission = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PERMISSION_MANUALLY == requestCode) {
            checkPermissionStatus();
        }
    }
    
    @Override
    public IPublishChannel getPublishImpl() {
        return null;
    }
    
    protected void checkPermissionStatus() {

        // Skips repeat calls until onStop resets the flag.
        if (isInitializedRequestPermission)
            return;

        isInitializedRequestPermission = true;

        String publishChannel = GameContext.getGamePublisher().getPublishChannel();
        // These channels report permissions as ready without asking.
        if (publishChannel.equals("tencent")
                || publishChannel.equals("cn_vivo")) {
            
            Native.nativeSetIsRequestPermissionsReady(true);
        }
        else if (publishChannel.equals("cn_mi")) {
            // no permission handling for this channel
        } else {
            boolean ret;
            if (_needRpsChannelsList.contains(publishChannel)) {
                ret = PermissionSupervisor.getInstance().checkReadPhoneStatePermissions(this, new PermissionRequestListener() {
                    @Override
                    public void onRequestSucess() {
                        IF.getInstance().getPublishImpl().extraProcess();
                        StorageAdapter.arrangeOldFiles();

                        Native.nativeSetIsRequestPermissionsReady(true);
                        Log.d("COK_IF", "checkPermissionStatus(): rps is permitted!");
                    }
                });
            } else {
                ret = PermissionSupervisor.getInstance().checkReadWriteStoragePermissions(
                        this, new PermissionRequestListener() {
                            @Override
                            public void onRequestSucess() {
                                StorageAdapter.arrangeOldFiles();

                                Native.nativeSetIsRequestPermissionsReady(true);
                                Log.d("COK_IF", "checkPermissionStatus(): rw is permitted!");
                            }
                        });
            }

            // Runs whether or not the check passed; the success listeners run it again after a
            // grant.
            StorageAdapter.arrangeOldFiles();

            Log.d("COK_IF", "checkPermissionStatus(): ret=" + ret);
            // Reports the immediate result; a later grant sets the flag to true from the listener.
            Native.nativeSetIsRequestPermissionsReady(ret);
        }
    }
}
