/*
 * Shows a paged list of income or reward-point records from the server, set up entirely by
 * fragment arguments. onActivityCreated reads the titles and the record type, fills the action bar
 * and column headers, then initView builds the adapter and asks for the first page. Each response
 * with status 200 adds its rows to the adapter and moves the shared page counter forward, so every
 * later request, from either pull direction, asks for the next page. Pulling stays disabled until
 * the list holds more than 20 rows, and after that only pulling from the end is allowed.
 */
package com.elvania.mobile.appfactory.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.IncomeTable;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.model.Exchange;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

/**
 * 收益明细 奖励积分
 */
public class FragmentIncomeTable extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(id = R.id.action_bar)
    private ActionBar actionBar;
    @ViewInject(id = R.id.list_view)
    private PullToRefreshListView listView;
    @ViewInject(id = R.id.tv_center)
    private TextView tv_center;
    @ViewInject(id = R.id.tv_right)
    private TextView tv_right;

    private IncomeTable adapter;

    /**
     * Next page to request. It starts at 1 and moves forward only after a status 200 response, so
     * a failed or empty response leaves the same page to be asked for again.
     */
    private int page = 1;
    /**
     * Record type sent with every request; it also sets the adapter's boolean flag in initView.
     */
    private String value;

    public static Fragment instance() {
        return new FragmentIncomeTable();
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
        final Bundle bundle = getArguments();
        // These defaults apply only when there are no arguments at all. A bundle that lacks one of
        // the keys gives 0 for a title id and null for value, because that is what Bundle returns
        // for a missing key.
        int title = bundle != null ? bundle.getInt("title") : R.string.app_name;
        int centerTitle = bundle != null ? bundle.getInt("centerTitle") : R.string.effective_ads;
        int rightTitle = bundle != null ? bundle.getInt("rightTitle") : R.string.reward_integral;
        value = bundle != null ? bundle.getString("value") : "getsign_record";

        actionBar.setTitleText(title);
        actionBar.addLeftImageView(R.drawable.img_back);
        actionBar.setLeftViewListener(this);
        tv_center.setText(centerTitle);
        tv_right.setText(rightTitle);

        initView();
    }

    private void initView() {
        // The adapter gets true only when the record type is "getsign_record", which is also the
        // default when no arguments are given.
        adapter = new IncomeTable(getActivity(), TextUtils.equals("getsign_record", value));
        listView.setAdapter(adapter);
        // Pulling starts off; the success callback turns on pull-from-end once enough rows have
        // loaded.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);

        getNewUser();
    }

    /**
     * 获取收益明细
     */
    private void getNewUser() {
        // Sends the page number as it stands at call time together with the record type; the
        // callback runs later, on the response.
        NetworkManager.getIncomeTableInfo(value, page, new SimpleRequestCallback<String>(true, getActivity()) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Exchange list = JsonUtils.getObject(responseInfo.result, Exchange.class);
                // Status 200 means rows to add, 100 means nothing to show, and any other status or
                // a null parse result counts as a failure. Only the 200 branch moves the page
                // forward.
                if (list != null && list.status == 200) {
                    adapter.addHeaderItems(list.data);
                    page++;
                } else if (list != null && list.status == 100) {
                    ToastUtils.toastShort(R.string.data_not);
                } else {
                    ToastUtils.toastShort(R.string.data_failure);
                }

                // Example: a first page of 21 rows gives a count of 21, which passes and enables
                // pulling up, while exactly 20 rows leaves pulling off. Once set, the mode is
                // never switched back here.
                if (adapter.getCount() > 20) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                // Ends the refresh indicator after every outcome, as the failure path below also
                // does, so a pull never leaves the list stuck refreshing.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                listView.onRefreshComplete();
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull directions call the same loader, which fetches the next page rather than
        // starting again from page 1.
        getNewUser();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getNewUser();

    }

}
