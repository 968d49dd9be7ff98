/*
 * Shows a FAQ page. initView attaches a FaqExpandableListAdapter to an expandable list and adjusts
 * the header for screen orientation and language. initData then loads the question and answer
 * string arrays into that adapter and refreshes it, so it relies on initView having created
 * mFaqAdapter first. The page is closed through PageUtils.popFgt, from the top-bar text in
 * landscape or from the close icon in portrait.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.utils.Screen;
import com.velsavik.sdk.storage.LanguageStorage;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.widget.adapter.FaqExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaqFgt extends BaseFgt {

  private FaqExpandableListAdapter mFaqAdapter;

  @Override public int getLayoutId() {
    return R.layout.goat_layout_ui_faq;
  }

  @Override protected void initView(final FragmentActivity activity) {
    super.initView(activity);

    ExpandableListView rcvFaq = findViewById(R.id.rcv_faq, ExpandableListView.class);
    TextView btnBack = findViewById(R.id.tv_topbar_right, TextView.class);
    btnBack.setText(R.string.goat_common_btn_back);
    setOnClickListener(btnBack);

    // Both listeners return false, so the list keeps its default handling and groups still expand
    // and collapse on tap.
    rcvFaq.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override public boolean onGroupClick(ExpandableListView v, View g, int p, long lp) {
        return false;
      }
    });
    rcvFaq.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override public boolean onChildClick(ExpandableListView v, View g, int p1, int p2, long id) {
        return false;
      }
    });

    mFaqAdapter = new FaqExpandableListAdapter(activity);
    rcvFaq.setAdapter(mFaqAdapter);

    // In portrait the title image and the right-hand text are hidden. The close icon becomes a
    // back arrow that pops this page, so in this orientation the page is left through the icon
    // rather than through tv_topbar_right.
    if (!Screen.isScreenLandscape(activity)) {
      findViewById(R.id.iv_faq_title, ImageView.class).setVisibility(View.GONE);
      findViewById(R.id.iv_close, ImageView.class).setImageResource(R.drawable.goat_icon_back_white);
      findViewById(R.id.tv_topbar_right, TextView.class).setVisibility(View.GONE);
      findViewById(R.id.iv_close, ImageView.class).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          PageUtils.popFgt(activity);
        }
      });
      findViewById(R.id.llt_faq_container, LinearLayout.class).setBackgroundResource(R.drawable.goat_icon_account_list_bg);
    }
    String language = LanguageStorage.getGameLanguage(activity);
    // TextUtils.isEmpty guards the contains call against a null language. In portrait the title
    // image is already GONE, so the swapped image only appears in landscape.
    if (!TextUtils.isEmpty(language) && language.contains("tr_")) {
      ImageView iv = findViewById(R.id.iv_faq_title, ImageView.class);
      iv.setImageResource(R.mipmap.goat_icon_sss);
    }
  }

  @Override public void initData(FragmentActivity activity) {
    super.initData(activity);
    String[] group = getResources().getStringArray(R.array.goat_faq_question);
    String[] child = getResources().getStringArray(R.array.goat_faq_answer);

    List<Map<String, String>> dataSet = new ArrayList<>();
    // Each question is paired with the answer at the same index, so the answer array must be at
    // least as long as the question array, or child[i] throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < group.length; i++) {
      Map<String, String> item = new HashMap<>();
      item.put(group[i], child[i]);
      dataSet.add(item);
    }
    // Questions and answers reach the adapter as two separate lists, and notifyDataSetChanged
    // makes the already attached list redraw with them.
    mFaqAdapter.setDataSourceGroup(Arrays.asList(group));
    mFaqAdapter.setDataSourceChild(Arrays.asList(child));
    mFaqAdapter.notifyDataSetChanged();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_topbar_right) {
      PageUtils.popFgt(activity);
    } else {
      super.onClick(v);
    }
  }
}
