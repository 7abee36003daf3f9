/*
 * Binds SearchResultFragment's ViewPager and tab strip to its fields and clears them again. Each
 * lookup fails at once if its view is missing from the root or has another type. unbind may be
 * called only once: a second call throws, and after the first the fragment's two view fields are
 * null.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SearchResultFragment_ViewBinding implements Unbinder {
    private SearchResultFragment target;


    @UiThread
    public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tb_top, "field 'mTablayout'", MagicIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchResultFragment target = this.target;
        // target is nulled before the fields, so any later unbind call hits the check above.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mViewPager = null;
        target.mTablayout = null;
    }
}
