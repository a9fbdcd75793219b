/*
 * Shows one day's income details in a single list with no paging. onActivityCreated sets fixed
 * titles and headers. initView then attaches the adapter and asks for today's data at once, and
 * the callback either fills the adapter or shows a toast, depending on the response status.
 * Pulling is disabled and no refresh listener is set, so the list loads once each time the view is
 * created.
 */
package com.elvania.mobile.appfactory.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.IncomeTableNew;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.model.Exchange;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.DateUtils;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

/**
 * 获取   当天的收益详情
 */
public class FragmentIncomeTableNew extends Fragment implements View.OnClickListener {

    @ViewInject(id = R.id.action_bar)
    private ActionBar actionBar;
    @ViewInject(id = R.id.list_view)
    private PullToRefreshListView listView;
    @ViewInject(id = R.id.tv_center)
    private TextView tv_center;
    @ViewInject(id = R.id.tv_right)
    private TextView tv_right;

    /**
     * Filled by the success callback and never cleared here.
     */
    private IncomeTableNew adapter;

    public static Fragment instance() {
        return new FragmentIncomeTableNew();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_income_table, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        actionBar.setTitleText("查看详情");
        actionBar.addLeftImageView(R.drawable.img_back);
        actionBar.setLeftViewListener(this);
        tv_center.setText("详情");
        tv_right.setText(R.string.reward_integral);

        initView();
    }

    private void initView() {
        adapter = new IncomeTableNew(getActivity());
        listView.setAdapter(adapter);
        // No refresh listener is registered, so the list itself offers no way to reload.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Passing null makes getMyIncomeNew use the current system date.
        getMyIncomeNew(null);
    }

    /**
     * A null or empty time falls back to DateUtils.getSysDate(). Any other string is sent
     * unchanged, so the caller is responsible for its format.
     */
    private void getMyIncomeNew(String time) {
        NetworkManager.getMyIncomeNew(TextUtils.isEmpty(time) ? DateUtils.getSysDate() : time,
                new SimpleRequestCallback<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        Exchange list = JsonUtils.getObject(responseInfo.result, Exchange.class);
                        // Status handling is the same as in the paged income list: 200 adds rows,
                        // 100 reports no data, and anything else, including a null parse, shows a
                        // failure toast. No onFailure override is given, so network errors are
                        // handled only by SimpleRequestCallback.
                        if (list != null && list.status == 200) {
                            adapter.addHeaderItems(list.data);
                        } else if (list != null && list.status == 100) {
                            ToastUtils.toastShort(R.string.data_not);
                        } else {
                            ToastUtils.toastShort(R.string.data_failure);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.actionbar_left_view_click:
            // The back arrow removes this fragment.
            FragmentUtils.removeFragment(getActivity());
            break;
        default:
            break;
        }
    }
}
