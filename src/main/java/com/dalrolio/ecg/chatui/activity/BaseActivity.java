/*
 * Base for the chat screens: it fixes the order in which subclasses build and fill their views,
 * tracks the activity in a shared native-activity stack, and owns a CompositeDisposable for Rx
 * work. onCreate runs skin setup and createView, then initData(bundle), initActionbarView and
 * initView; onNewIntent repeats that init with no bundle. Each onResume registers the activity,
 * makes a fresh disposable container and calls initData(); onPause disposes it, which cancels
 * pending queries. Actionbar clicks are routed to overridable hooks such as onBack, onClose and
 * the notice handlers.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceSystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountrySystemConversation;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.manager.PermissionManager;
import com.dalrolio.ecg.chatui.skin.SkinManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import skin.support.annotation.Skinable;

@Skinable
public abstract class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";

    protected Actionbar mActionbar;
    /**
     * Recreated on every onResume and disposed on onPause. It is null until the first onResume, so
     * subscriptions must start after that.
     */
    protected CompositeDisposable mDisposable;
    private boolean mExited;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SDKLog.d(TAG,"onCreate");
        // Skin setup is checked before super.onCreate and before createView inflates any layout.
        SkinManager.checkInit(getApplicationContext());
        super.onCreate(savedInstanceState);
        createView();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Forces left-to-right layout for the whole window whatever the locale; this call
            // exists only from API 17.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        init(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDKLog.d(TAG,"onNewIntent");
        super.onNewIntent(intent);
        // Replacing the stored intent lets initData read the new extras. init gets null because
        // there is no saved state to restore.
        setIntent(intent);
        init(null);
    }

    private void init(Bundle savedInstanceState){
        initData(savedInstanceState);
        initActionbarView();
        initView();
    }

    @Override
    protected void onResume() {
        SDKLog.d(TAG,"onResume");
        ChatServiceController.setCurrentActivity(this);
        ServiceInterface.pushActivity(this);
        super.onResume();
        // A new container is needed on each resume, because one disposed in onPause disposes
        // anything added to it straight away.
        initDisposable();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearDisposable();
    }

    @Override
    public void finish() {
        // Runs the exit bookkeeping before finishing. The slide-out transition is set after
        // super.finish so that it applies to this exit.
        exitActivity();
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        // Also runs the exit bookkeeping for activities destroyed without going through finish.
        exitActivity();
        super.onDestroy();
    }



    /**
     * Unless the remote switch disables it, pops this activity from the native stack and sets one
     * of two controller flags: isReturningToGame when no native activities remain, otherwise
     * isNativeOpenning.
     */
    private void exitActivity(){
        if(mExited){
            return;
        }
        mExited = true;
        if(!SwitchManager.isDisable("ecg_activity_exit_opt_android")){
            ServiceInterface.popActivity(this);
            if(ServiceInterface.getNativeActivityCount() == 0){
                ChatServiceController.isReturningToGame =  true;
            }else{
                ChatServiceController.isNativeOpenning  =  true;
            }
        }
    }

    abstract protected void createView();

    abstract protected void initData(Bundle savedInstanceState);
    abstract protected void initData();

    abstract protected void initView();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions with PermissionManager as the callback, so grant and
        // denial handling lives there.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PermissionManager.getInstance());
    }

    protected void onChoice(boolean bChoice){

    }

    protected void onDetail() {

    }
    protected void onBack() {
        finish();
    }

    protected void onClose() {
        GameAction.showGameActivity(this, false);
    }

    /**
     * Fetches the conversation list on an IO thread, then on the main thread opens ChatActivity
     * for every country system conversation found. The subscription joins mDisposable, so pausing
     * cancels it. Errors are ignored and nothing opens.
     */
    protected void onCountryNotice(){
        ConversationManager.getInstance()
                .querySingleCustomConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView iConversationListView) {
                        List<IConversationView> list = iConversationListView.getConversions();
                        for(IConversationView iConversationView : list){
                            if(iConversationView.getConversation() instanceof CountrySystemConversation){
                                ChatActivity.showActivity(BaseActivity.this, iConversationView.getConversation());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Same flow as onCountryNotice, but it matches alliance system conversations.
     */
    protected void onAllianceNotice(){
        ConversationManager.getInstance()
                .querySingleCustomConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView iConversationListView) {
                        List<IConversationView> list = iConversationListView.getConversions();
                        for(IConversationView iConversationView : list){
                            if(iConversationView.getConversation() instanceof AllianceSystemConversation){
                                ChatActivity.showActivity(BaseActivity.this, iConversationView.getConversation());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Needs createView to have set a layout that contains the actionbar id. The listener routes on
     * the id of the view it receives; unmatched ids do nothing.
     */
    protected void initActionbarView(){
        mActionbar = (Actionbar)findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId() == R.id.ecg_chatui_actionbar_detail){
                    onDetail();
                }else if(view.getId() == R.id.ecg_chatui_actionbar_back){
                    onBack();
                }else if(view.getId() == R.id.ecg_chatui_actionbar_close){
                    onClose();
                }else if(view.getId() == R.id.ecg_chatui_actionbar_choice){
                    onChoice(mActionbar.isChoiceChecked());
                }else if(view.getId() == R.id.ecg_chatui_actionbar_country_notice){
                    onCountryNotice();
                }else if(view.getId() == R.id.ecg_chatui_actionbar_alliance_notice){
                    onAllianceNotice();
                }
            }
        });
    }

    private void initDisposable(){
        clearDisposable();
        mDisposable = new CompositeDisposable();
    }

    protected void setActionbar(CharSequence title){
        if(mActionbar != null){
            mActionbar.setTitle(title);
        }
    }

    private void clearDisposable(){
        // Null before the first onResume, so the check keeps an early onPause from failing.
        if(mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
    }
}
