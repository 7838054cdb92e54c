/*
 * The chat home's page for the forum timeline. The chat service has no such page to show
 * (ChatUIManager.isTimeLineEnable is off), so it shows only its title.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

public class TimeLineFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_chatui_empty_tip, container, false);
        ((TextView) view.findViewById(R.id.empty_tip)).setText(LanguageManager.getLangByKey("132513"));
        return view;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onQueryData() {
    }

    public static TimeLineFragment newInstance() {
        return new TimeLineFragment();
    }
}
