/*
 * Shows an app's rating summary and a paged comment list inside a pull-to-refresh scroll view. The
 * app id and genre come from the arguments that newInstance stores, and onVisible reads them.
 * onVisible requests page 1 once the views exist and while no rating info is held. set_url fetches
 * a page. Page 1 replaces the shared apppinglun data, and set_view then picks the content panel or
 * the reload panel. Later pages merge the paging fields and append comments. set_list then turns
 * pull-up paging on or off and passes the comment list to the adapter, and pulling up asks set_url
 * for nowPages + 1.
 */
package com.quavanor.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavanor.adapter.Appinfo_tab_adapter;
import com.quavanor.bean.App_info_pinglun;
import com.quavanor.dialog.DeleteDialog;
import com.quavanor.util.File_Utils;
import com.quavanor.util.IntentUtils;
import com.quavanor.util.ToolUtils;
import com.quavanor.util.UrlUtils;
import com.quavanor.view.ListViewForScrollView;
import com.quavanor.view.PingfenView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.network.HttpManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.JsonUtils;

import java.util.ArrayList;

/***
 * 应用评论lsit页
 *
 *
 */

public class CommentListFragment extends Fragment implements
		View.OnClickListener {

	private View listpb,commentll; 
	private View failedload, chongxinjiazai;

	private TextView comment_pftv, comment_pftv1, comment_pftv2, comment_pftv3,
			comment_pftv4, comment_pftv5;
	private ProgressBar comment_pf1, comment_pf2, comment_pf3, comment_pf4,
			comment_pf5;
	private PingfenView comment_pf;

	private ListViewForScrollView comment_list;
	private Appinfo_tab_adapter adapter;
	private App_info_pinglun.Data apppinglun;

	private String appid;
	private int  genre;

	private DeleteDialog deleteDialog;

	private PullToRefreshScrollView comment_sv;

	/**
	 * Stores the app id under the key "CommentListFragment" and the genre under "genre", and
	 * onVisible reads them back with the same keys.
	 */
	public static CommentListFragment newInstance(String index,int genre) {
		CommentListFragment fragment = new CommentListFragment();
		Bundle args = new Bundle();
		args.putString("CommentListFragment", index);
		args.putInt("genre", genre);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.commentlist, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// Re-applies the current hint now that init has bound the views, so a fragment that is
		// already visible starts its first load here; earlier onVisible calls skip the request
		// while comment_sv is still null.
		setUserVisibleHint(getUserVisibleHint());
	}

	private void init() {
		listpb=getView().findViewById(R.id.list_pb);
		chongxinjiazai=getView().findViewById(R.id.chongxinjiazai);
		chongxinjiazai.setOnClickListener(this);
		
		commentll = getView().findViewById(R.id.commentll);

		comment_sv = (PullToRefreshScrollView) getView().findViewById(
				R.id.comment_sv);
		comment_sv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// With nothing loaded yet, the pull ends at once with the no-next-page
						// label and makes no request.
						if (apppinglun == null
								|| apppinglun.getComment() == null
								|| apppinglun.getComment().size() <= 0) {
							comment_sv.getLoadingLayoutProxy(false, true)
									.setRefreshingLabel(
											getActivity().getString(
													R.string.meiyouxiayiye));
							comment_sv.onRefreshComplete();
						} else {
							int totalPages = apppinglun.getTotalPages();
							int nowPages = apppinglun.getNowPages();
							// Fetches only while pages remain, e.g. totalPages=3, nowPages=2 requests
							// page 3. totalPages=3, nowPages=3 shows the end label.
							if (totalPages > nowPages) {
								set_url(nowPages + 1);
							} else {
								comment_sv.getLoadingLayoutProxy(false, true)
										.setRefreshingLabel(
												getActivity().getString(
														R.string.meiyouxiayiye));
								comment_sv.onRefreshComplete();
							}
						}
					}
				});

		comment_pftv = (TextView) getView().findViewById(R.id.comment_pftv);
		comment_pf = (PingfenView) getView().findViewById(R.id.comment_pf);

		comment_pftv1 = (TextView) getView().findViewById(R.id.comment_pftv1);
		comment_pf1 = (ProgressBar) getView().findViewById(R.id.comment_pf1);
		comment_pftv2 = (TextView) getView().findViewById(R.id.comment_pftv2);
		comment_pf2 = (ProgressBar) getView().findViewById(R.id.comment_pf2);
		comment_pftv3 = (TextView) getView().findViewById(R.id.comment_pftv3);
		comment_pf3 = (ProgressBar) getView().findViewById(R.id.comment_pf3);
		comment_pftv4 = (TextView) getView().findViewById(R.id.comment_pftv4);
		comment_pf4 = (ProgressBar) getView().findViewById(R.id.comment_pf4);
		comment_pftv5 = (TextView) getView().findViewById(R.id.comment_pftv5);
		comment_pf5 = (ProgressBar) getView().findViewById(R.id.comment_pf5);
		getView().findViewById(R.id.comment_inputtv).setOnClickListener(this);

		failedload = getView().findViewById(R.id.failedload);
		failedload.setOnClickListener(this);
		comment_list = (ListViewForScrollView) getView().findViewById(
				R.id.comment_list);
		
		
		
		// When the adapter holds no comments, failedload is shown in place of the list, and
		// tapping it reloads page 1.
		comment_list.setEmptyView(failedload);
		
		// Starts with only the progress bar showing until the first response arrives.
		setvisibility(2);
	}

	/**
	 * page is 1-based. Page 1 resets the screen to the loading state and replaces the data, and
	 * any other page appends.
	 */
	public void set_url(final int page) {
		String url = UrlUtils.getCommentlist(getActivity(), appid,genre, page);
		if (page == 1) {
			setvisibility(2);
		}
		HttpManager.get(null, url,
				new SimpleRequestCallback<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// If page 1 fails, set_view shows the reload panel unless older data with
						// info is still held; set_list still runs so the pull spinner is
						// completed.
						if (page == 1) {
							set_view();
							set_list();
						} else {
							set_list();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						App_info_pinglun app_info_pinglun = JsonUtils
								.getObject(responseInfo.result,
										App_info_pinglun.class);
						// A response counts only if it parses, has status "200" and has a data
						// object; otherwise the held data stays as it was, but the view updates
						// below still run.
						if (app_info_pinglun != null
								&& "200".equals(app_info_pinglun.getStatus())
								&& app_info_pinglun.getData() != null) {
							if (page == 1) {
								// Replacing the whole object drops earlier pages, so a reload
								// starts the list over.
								apppinglun = app_info_pinglun.getData();
							} else {
								// Later pages keep the page-1 object, including its info and
								// lever, and copy in only the paging fields and the new comments.
								// After a page-1 response, set_list has made sure that apppinglun
								// and its comment list are non-null, and this append needs both.
								apppinglun.setCount(app_info_pinglun.getData()
										.getCount());
								apppinglun.setListRows(app_info_pinglun
										.getData().getListRows());
								apppinglun.setNowPages(app_info_pinglun
										.getData().getNowPages());
								apppinglun.setTotalPages(app_info_pinglun
										.getData().getTotalPages());
								apppinglun.getComment().addAll(
										app_info_pinglun.getData().getComment());
							}
						}
						if (page == 1) {
							set_view();
							set_list();
						} else {
							set_list();
						}
					}
				});
	}

	private void set_list() {
		// Paging is turned on only when at least 10 comments are held. For example, 9 comments
		// turn the pull off, while 10 or more allow pulling from the end.
		if (apppinglun == null || apppinglun.getComment() == null || apppinglun.getComment().size() < 10) {
			comment_sv.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			comment_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		// Runs on every path so that a pull which started a request stops its spinner.
		comment_sv.onRefreshComplete();
		// Creates empty placeholders so the adapter always gets a non-null list, even after a
		// failed first load.
		if (apppinglun == null) {
			apppinglun = new App_info_pinglun.Data();
		}
		if (apppinglun.getComment() == null) {
			apppinglun.setComment(new ArrayList<>());
		}
		// The adapter is built once around the comment list, and later calls hand it the current
		// list through notifyDataSetChanged.
		if (adapter == null) {
			adapter = new Appinfo_tab_adapter(getActivity(),
					apppinglun.getComment());
			comment_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(apppinglun.getComment());
		}
	}

	private void set_view() {
		// isAdded keeps a response that arrives after detaching from touching resources. Content
		// is shown only when rating info exists; otherwise the reload panel is shown.
		if (isAdded() && apppinglun != null &&apppinglun.getInfo()!=null) {
			setvisibility(1);
			setpingfen();
		} else {
			setvisibility(3);
		}
	}

	private void setpingfen() {	
		// Draws the rating view for the score at a size of 12dp converted to pixels.
		comment_pf.setview(apppinglun.getInfo().getScore(), ToolUtils.dip2px(getActivity(), 12));
		comment_pftv.setText(apppinglun.getInfo().getScore() + "");
		// getLever must hold at least five comma-separated entries. For each entry the last
		// character is cut off and the rest is parsed as progress out of 100, so an entry "40"
		// plus one trailing character sets progress 40. A non-numeric body or fewer entries throws
		// here.
		String[] split = apppinglun.getLever().split(",");
		comment_pf1.setMax(100);
		comment_pf1
				.setProgress(Integer.parseInt(split[0]
						.substring(0, split[0].length() - 1)));
		comment_pftv1.setText(settext(split[0]));
		comment_pf2.setMax(100);
		comment_pf2
				.setProgress(Integer.parseInt(split[1]
						.substring(0, split[1].length() - 1)));
		comment_pftv2.setText(settext(split[1]));
		comment_pf3.setMax(100);
		comment_pf3
				.setProgress(Integer.parseInt(split[2]
						.substring(0, split[2].length() - 1)));
		comment_pftv3.setText(settext(split[2]));
		comment_pf4.setMax(100);
		comment_pf4
				.setProgress(Integer.parseInt(split[3]
						.substring(0, split[3].length() - 1)));
		comment_pftv4.setText(settext(split[3]));
		comment_pf5.setMax(100);
		comment_pf5
				.setProgress(Integer.parseInt(split[4]
						.substring(0, split[4].length() - 1)));
		comment_pftv5.setText(settext(split[4]));
	}

	/**
	 * A null or empty input gives empty text. Input longer than two characters is rendered as HTML
	 * unchanged. Shorter input gets the markup that ToolUtils.setFontColorRED builds for "0" with
	 * "f2f2f2" placed in front, so a two-character entry is prefixed and a three-character one is
	 * not.
	 */
	public Spanned settext(String s) {
		return s == null || "".equals(s) ? Html.fromHtml("") : s.length() > 2 ? Html
				.fromHtml(s) : Html.fromHtml(ToolUtils.setFontColorRED("0",
				"f2f2f2") + s);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the reload panel and the empty-list view restart from page 1.
		case R.id.chongxinjiazai:
			set_url(1);
			break;
		case R.id.failedload:
			set_url(1);
			break;
		case R.id.comment_inputtv:
			if (isAdded()) {
				if (deleteDialog == null) {
					deleteDialog = new DeleteDialog(getActivity());
				}
				// Only the message and the confirm label are set; the other three slots are null.
				deleteDialog.setview(null, getResources().getString(
						R.string.xuqianwang), null, getResources().getString(
						R.string.lijiqianwang), null);
				deleteDialog
						.setmyOnClickListener(new DeleteDialog.MyOnClickListener() {

							@Override
							public void myOnClick(boolean c) {
								// If the package com.quavanor.assistant is installed it is opened;
								// otherwise the apk is prepared on a background thread, off the UI
								// thread.
								boolean b = File_Utils.isanzhuang(
										getActivity(), IntentUtils.ASSISTANT_PACKAGE);
								if (b) {
									IntentUtils.startAssistant(getActivity(),
											1, appid, 2, false);
								} else {
									new Thread(new Runnable() {

										@Override
										public void run() {
											// The id is recorded before prepareApk runs on the
											// same background thread, so that order always holds.
											File_Utils.setusetid("1:" + appid);
											File_Utils.prepareApk(getActivity(),
													"assistant", true);
										}
									}).start();
								}
							}
						});
				deleteDialog.show();
			}
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the stored hint back, and onVisible decides whether anything still needs loading.
		if (getUserVisibleHint()) {
			onVisible();
		}
	}

	protected void onVisible() {
		// Loads only while no rating info is held, so returning to a tab that is already loaded
		// does not fetch again.
		if (apppinglun == null || apppinglun.getInfo() == null) {
			// The arguments are read once, the first time the id is found empty.
			if (appid == null || "".equals(appid)) {
				appid = getArguments().getString("CommentListFragment");
				genre = getArguments().getInt("genre");
			}
			// Before init runs, comment_sv is null and the load waits for onActivityCreated.
			if (comment_sv != null) {
				// Paging stays off during the first load, and set_list turns it back on if enough
				// comments arrive.
				comment_sv.setMode(PullToRefreshBase.Mode.DISABLED);
				set_url(1);
			}

		}
	}
	
	/**
	 * Type 1 shows the content, 2 shows the progress bar and 3 shows the reload panel; any other
	 * value changes nothing.
	 */
	private void setvisibility(int type){
		switch (type) {
		case 1:			
			commentll.setVisibility(View.VISIBLE);
			chongxinjiazai.setVisibility(View.GONE);
			listpb.setVisibility(View.GONE);
			break;
		case 2:			
			commentll.setVisibility(View.GONE);
			chongxinjiazai.setVisibility(View.GONE);
			listpb.setVisibility(View.VISIBLE);
			break;
		case 3:			
			commentll.setVisibility(View.GONE);
			chongxinjiazai.setVisibility(View.VISIBLE);
			listpb.setVisibility(View.GONE);
			break;			
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with request code 1 reloads the comments from page 1.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				set_url(1);
				break;
			}
		}
	}
}
