/*
 * Developer screen that toggles the new chat UI switch, sets the SDK log level, and initialises
 * and plays a test AdMob ad. It closes itself when the developer switch is disabled. Views are
 * looked up in initView, and the ad buttons are wired in the no-argument initData, which uses the
 * ad views found in initView and so relies on initView having run first. Every button reads its
 * text field at click time, not when the screen opens.
 */
package com.dalrolio.ecg.chatui.developer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.dalrolio.chatservice.admob.AdMobApi;
import com.dalrolio.chatservice.admob.AdMobManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.ecg.chatui.activity.BaseActivity;
import com.dalrolio.ecg.chatui.lib.R;

public class DeveloperActivity extends BaseActivity {
    private static final String TAG = "DeveloperActivity";

    private static final String ADMOB_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private Switch mChatSwitch;
    private EditText mLogLevel;
    private Button mLogButton;
    private Button mAdsInitButton;
    private Button mAdsPlayButton;
    private EditText mAdsUnitIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the developer switch is disabled the activity asks to finish, but super.onCreate is
        // still called, as Android requires of every onCreate.
        if (SwitchManager.isDisable("ecg_chat_developer_switch_ad")) {
            finish();
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty; the setup that needs views happens in the no-argument initData.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_developer);
    }

    @Override
    protected void initView() {
        mActionbar.setTitle("开发者模式");

        mAdsInitButton = findViewById(R.id.ecg_chatui_ads_init);
        mAdsUnitIdView = findViewById(R.id.ecg_chatui_ads_unit_id);

        mAdsPlayButton = findViewById(R.id.ecg_chatui_ads_play);

        mChatSwitch = findViewById(R.id.ecg_chatui_new_chat_switch);
        mLogLevel = findViewById(R.id.ecg_chatui_new_chat_log_level);
        mLogButton = findViewById(R.id.ecg_chatui_new_chat_log_level_button);

        // The switch starts from the current state of chat_ui_android_v1 and writes each change
        // straight back as a native switch value.
        mChatSwitch.setChecked(SwitchManager.isEnable("chat_ui_android_v1"));
        mChatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SwitchManager.setNativeSwitch("chat_ui_android_v1", isChecked);
            }
        });

        // Shows the current level as text; the button parses whatever is in the field at click
        // time and applies it.
        mLogLevel.setText("" + SDKLog.getLevel());
        mLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKLog.setLevel(parseLogLevel());
            }
        });
    }

    @Override
    protected void initData() {
        // Prefills the unit id field; both ad buttons read the field when clicked, so an edited id
        // is used for init and for play.
        mAdsUnitIdView.setText(ADMOB_UNIT_ID);
        mAdsInitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdMobManager.getInstance().initAdMob(mAdsUnitIdView.getText().toString());
            }
        });

        mAdsPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play is attempted only when the manager reports that an ad can be shown;
                // otherwise a load-failure toast appears and no play callback runs.
                if (AdMobManager.getInstance().isCanShowAdMob()) {
                    AdMobManager.getInstance().showAdMob(DeveloperActivity.this, mAdsUnitIdView.getText().toString(),
                            new AdMobApi.OnPlayListener() {
                                @Override
                                public void onPlayResult(String adUnitId, boolean isSuccess, int errorCode) {
                                    if (isSuccess) {
                                        Toast.makeText(DeveloperActivity.this, "广告播放成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(DeveloperActivity.this, "广告播放失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                } else {
                    Toast.makeText(DeveloperActivity.this, "广告播放无法加载", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Falls back to 3 when the text is not an integer, so "abc" or an empty field gives 3 and "5"
     * gives 5; any parsed integer, including a negative one, is passed on as is.
     */
    private int parseLogLevel() {
        int level = 3;
        try {
            String levelString = mLogLevel.getText().toString();
            level = Integer.parseInt(levelString);
        } catch (Exception e) {}
        return level;
    }
}
