/*
 * Shows the blocked-conversations screen: a ConversationFragment given block arguments inside a
 * container, under an actionbar titled from a language key. Back returns to ChatMainActivity
 * before finishing, and showActivity is the entry point that starts the screen or brings it
 * forward with a slide-in.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import skin.support.annotation.Skinable;

@Skinable
public class BlockConversationActivity  extends BaseFragmentActivity implements  View.OnClickListener {

    private static final String TAG = "BlockActivity";
    private Actionbar mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_block_conversation);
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
        Fragment fragment;
        // On a fresh start the fragment is added with its class name as tag. After recreation the
        // framework restores it, so it is looked up by that tag instead of being added a second
        // time.
        if(savedInstanceState == null){
            fragment = ConversationFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.ecg_chatui_fragment_container, fragment,  ConversationFragment.class.getName()).commit();
        }else{
            fragment = getSupportFragmentManager().findFragmentByTag( ConversationFragment.class.getName());
        }
        // Block arguments are set on a fresh start; a restored fragment keeps the arguments it was saved with.
        if(savedInstanceState == null) fragment.setArguments(ConversationFragment.getBlockArgs());
    }

    private void initView() {
        mActionbar = (Actionbar) findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(LanguageManager.getLangByKey("101744"));
        mActionbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ecg_chatui_actionbar_add){
        }else if(view.getId() == R.id.ecg_chatui_actionbar_back){
            onBack();
        }else if(view.getId() == R.id.ecg_chatui_actionbar_close){
            onClose();
        }
    }

    @Override
    protected void onBack() {
        ChatMainActivity.showActivity(this, 999);
        super.onBack();
    }

    /**
     * Does nothing for a null or finishing caller. REORDER_TO_FRONT brings an existing instance
     * forward instead of stacking another one, and any exception is logged so callers never see
     * it.
     */
    public static void showActivity(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent i = new Intent(activity, BlockConversationActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
