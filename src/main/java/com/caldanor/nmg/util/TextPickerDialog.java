/*
 * Wraps a bottom-anchored, screen-wide Dialog holding a TextPickerView so the user can pick one
 * string from a list and confirm it. The constructor builds the dialog and binds its views once;
 * show fills the picker, registers the scroll listener and moves to the requested index. The
 * picker's onSelect keeps selectedItem and selectedIndex current, and the confirm button hands
 * them to the OnTextSelectedListener before dismissing. A null or empty list leaves hasData false,
 * turning every public method into a no-op.
 */
package com.caldanor.nmg.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldanor.nmg.R;

import java.util.List;

public class TextPickerDialog {

    private Context context;
    private OnTextSelectedListener listener; // 回调接口
    private TextPickerView pickerView;
    private TextView selectView;
    private TextView cancelView;
    private Dialog dialog;
    private boolean hasData = false;

    private String selectedItem; // 选中的项的内容
    private int selectedIndex = 0; // 选中项的索引

    private List<String> items; // 数据


    /**
     * 回调接口，当点击确定按钮时
     */
    public interface OnTextSelectedListener {
        void onSelected(String text, int index); // 返回选中的值和索引
    }

    public TextPickerDialog(Context context, OnTextSelectedListener listener, List<String> items) {
        // Returning here leaves hasData false and dialog, pickerView and items null, which is why
        // each public method checks hasData first.
        if (items == null || items.size() <= 0) {
            return;
        }

        hasData = true;
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.selectedItem = items.get(0);

        initDialog();
        bindViews();
    }

    private void setSelectListener() {
        // 设置字符串滚轮监听
        pickerView.setOnSelectListener(new TextPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text, int index) {
                selectedItem = text;
                selectedIndex = index;
            }
        });
    }

    private void updateScrollable(){
        // A single item gives nothing to scroll through, so scrolling is enabled only for two or
        // more items.
        pickerView.setCanScroll(items.size() > 1);
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.time_dialog);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_text_picker);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the window to the full display width so the bottom panel spans the screen.
            params.width = dm.widthPixels;
            window.setAttributes(params);
        }

    }

    private void loadData() {
        setPickerData(); // 设置选择器中的数据
    }

    private void resetState(){
        // 无需额外处理
    }

    private void bindViews() {
        pickerView = dialog.findViewById(R.id.tv_text);
        cancelView = dialog.findViewById(R.id.tv_cancle);
        selectView = dialog.findViewById(R.id.tv_select);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        selectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the last value seen by the picker listener, or the one set by show if
                // the wheel was never moved.
                listener.onSelected(selectedItem, selectedIndex);
                dialog.dismiss();
            }
        });

    }


    /**
     * 设置字符串数据
     */
    private void setPickerData() {
        pickerView.setData(items);
        // Resets to the first item after loading; show then moves the wheel to the requested
        // index.
        pickerView.setSelected(0);
        updateScrollable();
    }

    /**
     * 字符串是否可以循环滚动
     */
    public void setLoop(boolean loop) {
        if (!hasData) {
            return;
        }

        pickerView.setIsLoop(loop);
    }

    /**
     * 设置选中项
     */
    public void setSelectedIndex(int index) {
        if (!hasData) {
            return;
        }

        pickerView.setSelected(index);
        updateScrollable();
    }

    public void show(int selectedIndex) {
        if (!hasData) {
            return;
        }

        this.hasData = true;
        this.selectedIndex = selectedIndex;
        // selectedIndex must lie in 0 to items.size() - 1, otherwise get throws
        // IndexOutOfBoundsException; for a list of 3 items, show(2) preselects the third string.
        this.selectedItem = this.items.get(selectedIndex);

        resetState();

        loadData();
        setSelectListener();
        setSelectedIndex(selectedIndex);

        dialog.show();
    }
}
