/*
 * Lists contacts and filters them as the user types, either within one group or across all
 * contacts. initAfter reads the group ids and name from the intent, fills the list from
 * LianxirenFragment, and attaches textChang, which rebuilds the list on every edit. Each row
 * highlights the query in the name, shows the group name, and opens a SessionActivity chat with
 * that contact on click. A contact matches on its name, its number, or a prefix of the pinyin
 * initials from getPinYinHeadChar.
 */
package com.torrovel.activitys.lianxirensercan;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import com.allavex.adapter.RecyclerAdapter;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.allavex.baseinterface.IBaseActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ronglibrary.conversation.SessionActivity;
import com.ronglibrary.conversation.SessionTargetBean;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab2.fragments.LianxirenFragment;
import com.torrovel.beans.SearchItemBean;
import com.torrovel.ui.buttom.ButtonRectangle;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

@ContentView(R.layout.activity_lianxiren)
public class LianxirenActivity extends BaseBackActivity implements
		XRecyclerView.LoadingListener {

	/**
	 * Intent keys; group mode needs both ids above -1, and a missing id falls back to searching
	 * all contacts.
	 */
	public static final String GROUPID = "groupid";
	public static final String SUPER_GROUPID = "super_groupid";
	public static final String SUPER_GROUPNAME = "super_groupName";
	@ViewInject(R.id.title_back)
	ButtonRectangle title_back;
	@ViewInject(R.id.title_text)
	TextView title_text;
	@ViewInject(R.id.title_bar)
	View bar;
	@ViewInject(R.id.lxr_sousuoText)
	EditText ser_text;
	@ViewInject(R.id.lxr_list)
	XRecyclerView lxr_list;
	@ViewInject(R.id.ser_sousuoCount)
	TextView ser_sousuoCount;
	@ViewInject(R.id.lxr_notData)
	TextView lxr_notData;

	/**
	 * The list currently shown; each search reassigns it and hands it to mAdapter.replaceAll.
	 */
	List<SearchItemBean> list = new ArrayList<>();
	RecyclerAdapter<SearchItemBean> mAdapter = null;
	private int groupid = -1;
	private int superGroupID = -1;
	private String superGroupName = "";

	@Override
	protected void initAfter() {
		setScreen(bar);
		title_back.setOnClickListener(view -> finish(true));
		groupid = getIntent().getIntExtra(GROUPID, -1);
		superGroupID = getIntent().getIntExtra(SUPER_GROUPID, -1);
		superGroupName = getIntent().getStringExtra(SUPER_GROUPNAME);
		// The title uses the passed group name, or the default search title when that name is null
		// or empty.
		title_text
				.setText(superGroupName != null && !"".equals(superGroupName)
						? superGroupName
						: "搜索联系人");
		// Rows are bound from item_im_chid, and the highlight is recomputed from the current
		// search text each time a row is bound.
		mAdapter = new RecyclerAdapter<SearchItemBean>(LianxirenActivity.this,
				list, new int[]{R.layout.item_im_chid}) {
			@Override
			protected void convert(RecyclerAdapterHelper h, SearchItemBean item) {
				h.getView(R.id.im_chidCount).setVisibility(View.INVISIBLE);
				h.getView(R.id.im_chidRight).setVisibility(View.INVISIBLE);
				TextView t = h.getView(R.id.im_chidText);
				t.setText(Html.fromHtml(chanageText(
						item.XM + "(" + item.XH + ")",
						ser_text.getText().toString())));
				TextView gName = h.getView(R.id.im_chidGroupName);
				gName.setVisibility(View.VISIBLE);
				gName.setText(getGroupName(item));

				// Opens a chat with the contact, using the number as target id, the name as target
				// name and "name(number)" as title; nothing happens unless the view's context is
				// an IBaseActivity.
				h.getItemView().setOnClickListener(view -> {
					if (view.getContext() instanceof IBaseActivity) {
						IBaseActivity iba = (IBaseActivity) view.getContext();
						Intent it = new Intent(view.getContext(),
								SessionActivity.class);
						SessionTargetBean tarBean = new SessionTargetBean();
						tarBean.title = item.XM + "(" + item.XH + ")";
						tarBean.mTargetID = item.XH;
						tarBean.mTargetName = item.XM;
						it.putExtra("STARGET_BEAN", tarBean);
						iba.toActivity(it, 0);
					}
				});
			}
		};
		lxr_list.setLoadingListener(this);
		lxr_list.setRefreshProgressStyle(25);
		lxr_list.setLoadingMoreProgressStyle(4);
		lxr_list.setLayoutManager(new LinearLayoutManager(this));
		lxr_list.setEmptyView(lxr_notData);
		lxr_list.setAdapter(mAdapter);
		// Uses the same group-or-all condition as onTextChanged, so the first list matches an
		// empty query in the same mode.
		if (groupid > -1 && superGroupID > -1) {
			initData();
		} else {
			list = LianxirenFragment.getAllChids("");
			mAdapter.replaceAll(list);
		}
		ser_text.addTextChangedListener(textChang);
	}

	private void initData() {
		list = LianxirenFragment.getGroupChids(groupid, superGroupID);
		mAdapter.replaceAll(list);
	}

	@Override
	public String[] getPermissions() {
		return new String[0];
	}

	@Override
	public void requestPermissionSuccess() {

	}

	@Override
	public void onRefresh() {
		closeRefresh();
	}

	@Override
	public void onLoadMore() {
		closeRefresh();
	}

	TextWatcher textChang = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {
			if (groupid > -1 && superGroupID > -1) {
				list = getChrrentList(s.toString());
			} else {
				list = LianxirenFragment.getAllChids(s.toString());
			}
			mAdapter.replaceAll(list);
			// The result count shows only for a non-empty query; clearing the box hides it.
			if (!"".equals(s.toString())) {
				ser_sousuoCount.setVisibility(View.VISIBLE);
				ser_sousuoCount.setText("找到' " + list.size() + " '个结果");
			} else {
				ser_sousuoCount.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 修改Text
	 */
	private String chanageText(String initString, String key) {
		// An empty key returns the text unchanged.
		if (!"".equals(key)) {
			StringBuffer resultString = new StringBuffer();
			// 标题字体变色
			StringBuffer sb = new StringBuffer("<font color='#CC1F1F'>");
			// Example: for "测试(001)" the initials string is "cs(001)", so key "cs" wraps the first
			// two characters and gives "<font color='#CC1F1F'>测试</font>(001)". Key "001" fails the
			// prefix test, so its literal text is wrapped instead. replace wraps every occurrence,
			// and a key absent from the text leaves the text unchanged.
			String pin = getPinYinHeadChar(initString);

			// The length check keeps charAt inside initString when the key is longer than the
			// text.
			if (pin.startsWith(key) && initString.length() >= key.length()) {
				for (int i = 0; i < key.length(); i++) {
					sb.append(initString.charAt(i));
					resultString.append(initString.charAt(i));
				}
			} else {
				sb.append(key);
				resultString.append(key);
			}
			sb.append("</font>");
			initString = initString.replace(resultString.toString(),
					sb.toString());
		}

		return initString;
	}

	private String getGroupName(SearchItemBean item) {
		StringBuffer str = new StringBuffer("");
		// Falls back to superNroupName when groupName is null or empty.
		if (item.groupName == null || "".equals(item.groupName))
			str.append(item.superNroupName);
		else
			str.append(item.groupName);
		return str.toString();
	}

	private void closeRefresh() {
		// Pull-to-refresh and load-more both wait 1000 ms on the application handler, end both
		// indicators, then rerun the current query through textChang, which reloads the data from
		// LianxirenFragment.
		mApplica.handler.postDelayed(() -> {
            lxr_list.refreshComplete();
            lxr_list.loadMoreComplete();
            textChang.onTextChanged(ser_text.getText(), 0, 0, 0);
        }, 1000);
	}

	/**
	 * 只搜索当前组
	 */
	private List<SearchItemBean> getChrrentList(String key) {
		// Reloads the group on each call, so results reflect the latest group data; an empty key
		// returns every member.
		list = LianxirenFragment.getGroupChids(groupid, superGroupID);
		List<SearchItemBean> resu = new ArrayList<SearchItemBean>();
		if ("".equals(key)) {
			resu.addAll(list);
		} else {
			for (int i = 0; i < list.size(); i++) {
				SearchItemBean si = list.get(i);
				String pingy = getPinYinHeadChar(si.XM);
				// A contact matches when its name or number contains the key, or when its initials
				// start with the key.
				if (si.XM.contains(key) || si.XH.contains(key)
						|| pingy.startsWith(key)) {
					resu.add(list.get(i));
				}
			}
		}
		return resu;
	}

	/**
	 * 获得每个汉字拼音首字母
	 *
	 * @return 汉字拼音首字母
	 */
	public static String getPinYinHeadChar(String str) {
		// Each character that has a pinyin reading contributes the first letter of its first
		// reading, so a character with several readings uses only the first. Characters without a
		// reading, such as digits or Latin letters, are kept as they are, so the result is as long
		// as the input.
		String convert = "";
		for (int j = 0; j < str.length(); j++) {
			char word = str.charAt(j);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				convert += pinyinArray[0].charAt(0);
			} else {
				convert += word;
			}
		}
		return convert;
	}
}
