/*
 * Nickname editor. It prefills the text from its arguments, limits input to a weighted length of
 * 20 in which CJK and related characters count as 2, and on "done" sends the trimmed text to
 * MyInfoActivity.updateUserInfo. The limit is enforced by an InputFilter that calls
 * calculateLength, which in turn uses isCjkChar for each char. Back pops the activity's fragment
 * back stack.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.core.view.CustomClearEditText;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.ui.activity.MyInfoActivity;

public class ChangeNickNameFragment extends BaseFragment {

    @BindView(R.id.et_nick_name)
    CustomClearEditText etNickName;

    @BindView(R.id.tv_centerTitle)
    TextView tvCenterTitle;

    @BindView(R.id.base_right)
    TextView baseRight;

    private String nickName;

    /**
     * The limit is in weighted units: 20 allows 20 ASCII characters or 10 Chinese characters.
     */
    private int maxLength = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_nick_name;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        ColorStateList color = getResources().getColorStateList(R.color.is_click_selector);
        tvCenterTitle.setText("昵称");
        baseRight.setText("完成");
        baseRight.setTextColor(color);
        baseRight.setTextSize(14);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString with a default returns "" both when the key is absent and when newInstance
            // stored null.
            nickName = bundle.getString("nickName", "");
        }
        etNickName.setText(nickName);
        //通过InputFilter设置最大输入长度
        etNickName.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if ((calculateLength(dest.subSequence(0, dstart).toString())
                                + calculateLength(dest.subSequence(dend, dest.length()).toString())
                                + calculateLength(source.toString())) > maxLength) {
                            //返回空字符串就代表不匹配，不匹配的字符就不会输入进去
                            return "";
                        }
                        // 返回null，代表匹配，不过滤
                        return null;
                    }
                }
        });
    }

    @OnClick({R.id.base_right, R.id.back})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.base_right:
                // The fragment stays open after a submit; nothing here pops it.
                submitNickName();
                break;
            case R.id.back:
                ActivityUtils.popBackStack(getActivityFragmentManager());
                break;
        }
    }

    private void submitNickName() {
        // Text that is all spaces trims to empty, so it gets the toast and is not sent.
        String nickName = etNickName.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            ToastUtils.showToast("昵称不能为空", false);
            return;
        }
        // The text is forwarded only when the host is MyInfoActivity, under the field name
        // "nickName". With any other host it is silently dropped.
        if (context != null && context instanceof MyInfoActivity) {
            ((MyInfoActivity) context).updateUserInfo("nickName", nickName);
        }

    }


    /**
     * 计算算字符数 中文算两个字符 其他算1个
     */
    private int calculateLength(CharSequence string) {
        // The loop works on UTF-16 chars. For example, "张三a" gives 2 + 2 + 1 = 5.
        if (StringUtils.isEmpty(string.toString())) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < string.length(); i++) {
            char _char = string.charAt(i);
            if (isCjkChar(_char)) {
                len = len + 2;
            } else {
                len++;
            }
        }
        return len;
    }

    /**
     * The "nickName" key must match the key that initViewAndData reads.
     */
    public static ChangeNickNameFragment newInstance(String nickName) {
        ChangeNickNameFragment changeNickNameFragment = new ChangeNickNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("nickName", nickName);
        changeNickNameFragment.setArguments(bundle);
        return changeNickNameFragment;
    }


    /**
     * A char counts as CJK when it falls in any of the listed blocks, so fullwidth letters and
     * general punctuation such as an em dash also count as 2. A character outside the Basic
     * Multilingual Plane arrives as two surrogate chars, which belong to the surrogate blocks, so
     * each counts 1 and the pair counts 2.
     */
    public static boolean isCjkChar(char c) {
        final Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
