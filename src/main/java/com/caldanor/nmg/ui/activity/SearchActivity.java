/*
 * Runs the search screen. It shows saved history and hot keywords as tappable tags, and opens a
 * results fragment in the container for a query. History is one comma-separated string in shared
 * preferences. loadHistory() rebuilds the in-memory list from that string. saveHistory() writes
 * the list back with the new query at the front. refreshTagViews() redraws both tag rows from the
 * two lists. For a new search, the first results fragment is added to the back stack. A later
 * search from the keyboard is posted over EventBus for the fragment already shown.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.HotSearchBean;
import com.caldanor.nmg.ui.fragment.SearchResultFragment;
import com.caldanor.nmg.util.OkCancelDialog;
import com.caldanor.nmg.view.FlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements OkCancelDialog.OkCancelListener {
    /**
     * Butter Knife fills these fields after the layout is inflated, so they are only usable from
     * initViews onward.
     */
    @BindView(R.id.fl_history)
    public FlowLayout flHistory;
    @BindView(R.id.fl_hot)
    public FlowLayout flHot;
    @BindView(R.id.search_content_del)
    public ImageView ivDelContent;
    @BindView(R.id.iv_history_del)
    public ImageView ivHistoryDel;
    @BindView(R.id.tool_bar)
    public LinearLayout mToolbar;
    @BindView(R.id.ll_history_search)
    public LinearLayout llHisSearch;
    @BindView(R.id.ll_hot_search)
    public LinearLayout llHotSearch;
    /**
     * This id comes from the com.caldanor.qingcheng R class, not this module's R.
     */
    @BindView(com.caldanor.qingcheng.R.id.search_content_et)
    public EditText searchContentEt;//搜索内容
    @BindView(R.id.container)
    public FrameLayout container;
    /**
     * 打开类型
     */
    private int openType;

    //用户搜索keyword
    private String keyword = "";
    /**
     * Hot keywords are appended after the network call returns. History is refilled from
     * preferences on each loadHistory().
     */
    List<String> hotKeywords = new ArrayList<>(); // 热点搜索词存储列表
    List<String> historyKeywords = new ArrayList<>(); // 历史搜索词存储列表
    /**
     * Captured once at construction. Later code checks this manager's back stack.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Besides returning the layout, this sets the window to show the soft keyboard when the screen
     * opens.
     */
    @Override
    protected int getLayoutId() {
        //默认弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        SpannableString ss = new SpannableString(getString(R.string.search_content_hint));//设置默认提示信息
        searchContentEt.setHint(ss);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            openType = bundle.getInt("openType");
        }
        // The input listeners are set up before the loads. The hot-keyword request finishes
        // asynchronously, so history tags may be drawn first.
        setupSearchInput();
        loadHotKeywords();
        loadHistory();
        setupSearchAction();
    }

    /**
     * Only the IME search action is handled. An empty or blank query shows a toast and returns
     * false. A valid query is saved, and then a result fragment is added if the back stack is
     * empty. Otherwise a Result with code 14 and the keyword is posted for the fragment already on
     * screen.
     */
    private void setupSearchAction() {
        searchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchContentEt.getText().toString().trim();
                    if (StringUtils.isEmpty(keyword)) {
                        ToastUtils.showShort("搜索内容不能为空");
                        return false;
                    }
                    saveHistory(keyword);
                    searchContentEt.clearFocus();
                    if (fragmentManager.getBackStackEntryCount() == 0) {
                        ActivityUtils.addFragment(R.id.container, fragmentManager,
                                SearchResultFragment.newInstance(keyword), true);
                    } else {
                        EventBus.getDefault().post(new Result<String>(14, keyword));
                    }
                    // The history is reloaded from preferences so the tags show the query at the
                    // front.
                    loadHistory();
                    return true;
                }
                return false;
            }
        });
    }

    //delete & input text listener
    private void setupSearchInput() {
        // On KitKat and later, the toolbar gets top padding of the status bar height plus 5, so it
        // sits below a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int stateHeight = DisplayUtils.getStatusBarHeight() + 5;
            mToolbar.setPadding(0, stateHeight, 0, 0);
        }
        //搜索内容监听实时输入监听
        searchContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (StringUtils.isEmpty(s.toString())) {
                    ivDelContent.setVisibility(View.GONE);
                } else {
                    ivDelContent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clears both tag rows and rebuilds them from historyKeywords and hotKeywords. Each call
     * redraws both lists completely.
     */
    private void refreshTagViews() {
        if (flHistory.getChildCount() > 0) {
            flHistory.removeAllViews();
        }
        if (flHot.getChildCount() > 0) {
            flHot.removeAllViews();
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixel values, and the one params object is shared by every tag in
        // both rows.
        lp.setMargins(20, 10, 20, 10);
        //先处理历史搜索列表
        for (int i = 0; i < historyKeywords.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(historyKeywords.get(i));
            final String item = historyKeywords.get(i);
            tv.setTextColor(getResources().getColor(R.color.color_333333));
            tv.setBackground(getResources().getDrawable(R.drawable.history_item_bg));
            tv.setPadding(30, 5, 30, 5);
            // Tapping a history tag fills the box and moves that keyword to the front of history.
            // It then adds a new result fragment to the back stack and reloads history.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchContentEt.setText(item);
                    keyword = item;
                    saveHistory(item);
                    searchContentEt.setSelection(searchContentEt.getText().length());
                    ActivityUtils.addFragment(R.id.container, fragmentManager,
                            SearchResultFragment.newInstance(keyword), true);
                    loadHistory();
                }
            });
            // History tags get the params through addView. Hot tags set them on the view before
            // the plain addView.
            flHistory.addView(tv, lp);
        }
        //热点列表
        for (int i = 0; i < hotKeywords.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(hotKeywords.get(i));
            final String item = hotKeywords.get(i);
            //设置热点关键字样式
            tv.setTextColor(getResources().getColor(R.color.color_333333));
            tv.setBackground(getResources().getDrawable(R.drawable.history_item_bg));
            tv.setPadding(30, 5, 30, 5);
            tv.setLayoutParams(lp);
            // A hot tag behaves like a history tag, so tapping one also records it in history.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchContentEt.setText(item);
                    keyword = item;
                    saveHistory(item);
                    searchContentEt.setSelection(searchContentEt.getText().length());
                    ActivityUtils.addFragment(R.id.container, fragmentManager,
                            SearchResultFragment.newInstance(keyword), true);
                    loadHistory();
                }
            });
            flHot.addView(tv);
        }
    }

    /**
     * An empty stored string only hides the delete icon and leaves the rows and list as they are.
     * Otherwise the string is split on commas and at most 10 entries are kept. For example, 12
     * stored entries keep indices 0 to 9, because the loop breaks after index 9.
     */
    private void loadHistory() {
        String result = SpUtils.getDefault("searchHistory", "").toString();
        if (!StringUtils.isEmpty(result)) {
            ivHistoryDel.setVisibility(View.VISIBLE);
            List<String> temp = Arrays.asList(result.split(","));

            historyKeywords.clear();
            for (int i = 0; i < temp.size(); i++) {
                historyKeywords.add(temp.get(i));
                if (i == 9) {
                    // 只存储10个历史记录
                    break;
                }
            }
            refreshTagViews();
        } else {
            ivHistoryDel.setVisibility(View.GONE);
        }
    }


    //保存历史搜索keyword
    private void saveHistory(String query) {
        // Removes a matching entry, puts the query at index 0 and joins the list with commas. For
        // example, history [a, b] with query b gives [b, a], stored as "b,a". The list is not
        // trimmed here; loadHistory() trims to 10 when it reads.
        String text = "";
        for (int i = 0; i < historyKeywords.size(); i++) {
            if (query.equals(historyKeywords.get(i))) {
                historyKeywords.remove(i);
            }
        }
        historyKeywords.add(0, query);
        for (int i = 0; i < historyKeywords.size(); i++) {
            if (i == 0) {
                text = historyKeywords.get(i);
            } else {
                text = text + "," + historyKeywords.get(i);
            }
        }
        SpUtils.putDefault("searchHistory", text);
    }

    /**
     * Back and cancel ids come from the com.caldanor.qingcheng R class, the others from this
     * module's R.
     */
    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.search_content_del, com.caldanor.qingcheng.R.id.search_cancel, R.id.iv_history_del})
    public void onClick(View view) {
        // Back and cancel both close the screen. The history delete button wipes both the list and
        // the stored string, then hides itself. The clear-text button empties the box and pops one
        // result fragment if any is on the back stack.
        switch (view.getId()) {
            case com.caldanor.qingcheng.R.id.back:
            case com.caldanor.qingcheng.R.id.search_cancel:
                finish();
                break;
            case R.id.iv_history_del://删除历史记录
                historyKeywords.clear();
                SpUtils.putDefault("searchHistory", "");
                refreshTagViews();
                ivHistoryDel.setVisibility(View.GONE);
                break;
            case R.id.search_content_del:
                searchContentEt.setText("");
                ivDelContent.setVisibility(View.GONE);
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获得热点搜索词
     */
    public void loadHotKeywords() {
        // The request runs on the IO scheduler, and its results are handled on the main thread.
        // Both callbacks return early if the activity is finishing, so they don't touch views that
        // are going away.
        RetrofitManager.getInstance()
                .create(this, ApiService.class)
                .getHotSearches("https://portal.example/api/v2/channel/top10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<List<HotSearchBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(e.msg);
                    }

                    @Override
                    public void onSuccess(BaseResult<List<HotSearchBean>> result) {
                        if (isFinishing()) {
                            return;
                        }
                        // Only a non-null result with code 0 and a non-null item list is used.
                        // Anything else is ignored without a message.
                        if (result == null || result.getCode() != 0 || null == result.getItem()) {
                            return;
                        }
                        // Keywords are appended without clearing the list first, then both tag
                        // rows are redrawn.
                        for (HotSearchBean itemBean : result.getItem()) {
                            //热点关键词加入列表
                            hotKeywords.add(itemBean.getKeyWords());
                        }
                        refreshTagViews();
                    }
                });
    }

    /**
     * 删除历史搜索记录
     */
    @Override
    public void onOk() {
        // Clears history in memory and in preferences, then redraws. Unlike the delete button, it
        // leaves the icon's visibility as it is.
        historyKeywords.clear();
        SpUtils.putDefault("searchHistory", "");
        refreshTagViews();

    }

    /**
     * Cancel needs no action, so the history stays as it is.
     */
    @Override
    public void onCancel() {

    }
}
