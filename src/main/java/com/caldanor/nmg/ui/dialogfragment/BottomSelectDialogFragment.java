/*
 * Keeps its choice texts and listener in plain fields set by the chained setters, not in the
 * arguments bundle. onViewCreated hands each row, its text and a position number from 1 to 3 to
 * bindItem. bindItem either hides the row or wires it to the matching listener method. The cancel
 * row only closes the sheet.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;

/**
 * Bottom sheet with up to three choices and a cancel row, set up in a chain:
 * newInstance().setFirstText(..).setSecondText(..)[.setThirdText(..)].setOnItemClickListener(..)
 * .build().show(fragmentManager). A choice without text is hidden. Every choice closes the sheet
 * before its callback runs.
 */
public class BottomSelectDialogFragment extends BottomDialogFragment {

    private String firstText;
    private String secondText;
    private String thirdText;
    private OnItemClickListener listener;

    /**
     * Callback for the three choices; a row whose text was empty is hidden and so never fires its
     * method.
     */
    public interface OnItemClickListener {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();
    }

    public static BottomSelectDialogFragment newInstance() {
        return new BottomSelectDialogFragment();
    }

    public BottomSelectDialogFragment setFirstText(String text) {
        this.firstText = text;
        return this;
    }

    public BottomSelectDialogFragment setSecondText(String text) {
        this.secondText = text;
        return this;
    }

    public BottomSelectDialogFragment setThirdText(String text) {
        this.thirdText = text;
        return this;
    }

    public BottomSelectDialogFragment setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns this unchanged; it only ends the chain before show.
     */
    public BottomSelectDialogFragment build() {
        return this;
    }

    /**
     * Uses a fixed tag equal to the simple class name that showDialog would use for this class.
     */
    public void show(@NonNull FragmentManager fragmentManager) {
        show(fragmentManager, "BottomSelectDialogFragment");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bottom_select_dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindItem(view.findViewById(R.id.tv_first), firstText, 1);
        bindItem(view.findViewById(R.id.tv_second), secondText, 2);
        bindItem(view.findViewById(R.id.tv_third), thirdText, 3);
        // Cancel closes the sheet without calling the listener.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    /**
     * which is 1, 2 or 3; any value other than 1 or 2 reaches the else branch and calls
     * onThirdClick.
     */
    private void bindItem(TextView item, String text, final int which) {
        if (StringUtils.isEmpty(text)) {
            item.setVisibility(View.GONE);
            return;
        }
        item.setVisibility(View.VISIBLE);
        item.setText(text);
        item.setOnClickListener(v -> {
            // Allowing state loss lets the dismissal go through even if the host's state has
            // already been saved.
            dismissAllowingStateLoss();
            // A missing listener still closes the sheet; the tap just does nothing else.
            if (listener == null) {
                return;
            }
            if (which == 1) {
                listener.onFirstClick();
            } else if (which == 2) {
                listener.onSecondClick();
            } else {
                listener.onThirdClick();
            }
        });
    }
}
