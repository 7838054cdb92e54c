/*
 * Shows the conversation list on its own, as a single ConversationFragment given the arguments
 * from ConversationFragment.getModArgs(), under an actionbar that handles back and close. Going
 * back first opens ChatMainActivity and then runs the inherited back action.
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
public class ModConversationActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "ModActivity";
    private Actionbar mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_mod_conversation);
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

    private void initFragment(Bundle savedInstanceState) {
        Fragment conversationFragment;
        // The fragment is added only on first launch; after recreation the restored instance is
        // looked up by its class-name tag, so no second copy is added.
        if(savedInstanceState == null) {
            conversationFragment = ConversationFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, conversationFragment, ConversationFragment.class.getName())
                    .commit();
        } else {
            conversationFragment = getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
        }

        // Mod arguments are set on a fresh start; a restored fragment keeps the arguments it was saved with.
        if(savedInstanceState == null) conversationFragment.setArguments(ConversationFragment.getModArgs());
    }

    private void initView() {
        mActionbar = (Actionbar) findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(LanguageManager.getLangByKey("132000"));
        mActionbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The add button has no action on this screen.
        if (v.getId() == R.id.ecg_chatui_actionbar_add) {
        } else if (v.getId() == R.id.ecg_chatui_actionbar_back) {
            onBack();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
            onClose();
        }
    }

    @Override
    protected void onBack() {
        // ChatMainActivity is started before the inherited back handling runs.
        ChatMainActivity.showActivity(this, 999);
        super.onBack();
    }

    public static void showActivity(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, ModConversationActivity.class);
                // REORDER_TO_FRONT brings an existing instance of this activity to the front of
                // the task instead of creating another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
