/*
 * Shows the friends list: a FriendFragment in a container under an actionbar titled from a
 * language key, with its add control turned off. The back and close buttons map to onBack and
 * onClose, and onBack reopens ChatMainActivity with 999 before finishing. showActivity starts the
 * screen or brings an existing instance to the front.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import skin.support.annotation.Skinable;

@Skinable
public class ChatFriendActivity extends BaseFragmentActivity implements  View.OnClickListener {

    private static final String TAG = "ChatFriendActivity";
    private Actionbar mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_friends);
        initFragment(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initFragment(Bundle savedInstanceState){
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it under the same class-name tag.
        if(savedInstanceState == null){
            Fragment fragment = FriendFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.ecg_chatui_fragment_container, fragment, FriendFragment.class.getName()).commit();
        }else{
            getSupportFragmentManager().findFragmentByTag(FriendFragment.class.getName());
        }
    }

    private void initView(){
        mActionbar = (Actionbar)findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(LanguageManager.getLangByKey("132512"));
        mActionbar.setAddEnable(false);
        mActionbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only back and close are handled. The ids come from the library R, the same class
        // imported here as R.
        if(view.getId() == com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar_back){
            onBack();
        }else if(view.getId() == com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar_close){
            onClose();
        }
    }

    @Override
    protected void onBack() {
        // Opens ChatMainActivity with 999 before the base onBack finishes this activity.
        ChatMainActivity.showActivity(this, 999);
        super.onBack();
    }

    /**
     * Ignores a null or finishing caller. REORDER_TO_FRONT reuses a live instance instead of
     * stacking another one, and any exception is logged rather than passed on to the caller.
     */
    public static void showActivity(Activity activity){
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent i = new Intent(activity, ChatFriendActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
