/*
 * Builds a bottom dialog of TextPickerView wheels that edit one Calendar, selected, kept inside a
 * start–end range. show clamps the initial time, builds the dialog on first use, then refreshes
 * the years, which cascades into months and days. Each wheel listener writes its field into
 * selected. A year or month change clamps selected and rebuilds the wheels below it, so each list
 * only offers values that fit the range. Confirm hands a copy of selected to the listener and
 * closes the dialog.
 */
package com.caldanor.nmg.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 底部弹出的日期选择框：年 / 月 / 日三个滚轮（可选再加时 / 分），范围限定在开始与结束日期之间，
 * 点“确定”时回调所选日期。
 */
public class CustomDatePicker {

    /**
     * Receives a new Calendar on confirm, not the internal selected instance, so the caller may
     * keep or change it.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    private final Context context;
    private final OnDateSelectedListener listener;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * Holds the value the wheels edit. show clamps it into the range, and so does every year or
     * month change.
     */
    private final Calendar selected = Calendar.getInstance();

    /**
     * Created on the first show and reused afterwards, so the set of wheels built then stays for
     * later shows.
     */
    private Dialog dialog;
    private TextPickerView yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private boolean loop = true;
    /**
     * Read when the dialog is built, so showSpecificTime must be called before the first show.
     * After that, refreshDays also reads it to decide whether to fill the hour and minute wheels.
     */
    private boolean showTime = false;

    /**
     * @param startDate 可选的最早日期，"yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"
     * @param endDate   可选的最晚日期，格式同上
     */
    public CustomDatePicker(Context context, OnDateSelectedListener listener, String startDate, String endDate) {
        this.context = context;
        this.listener = listener;
        startCalendar.setTimeInMillis(parse(startDate));
        endCalendar.setTimeInMillis(parse(endDate));
        // An end earlier than the start collapses the range to the start instant, so the year list
        // always has at least one entry.
        if (endCalendar.before(startCalendar)) {
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        }
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * 是否同时选择时、分
     */
    public void showSpecificTime(boolean show) {
        this.showTime = show;
    }

    /**
     * 以 time（格式同构造参数）为初始选中日期显示
     */
    public void show(String time) {
        long millis = parse(time);
        // Clamps the initial time into the range so the wheels can find it. For example, a time
        // before the start opens on the start date.
        if (millis < startCalendar.getTimeInMillis()) {
            millis = startCalendar.getTimeInMillis();
        } else if (millis > endCalendar.getTimeInMillis()) {
            millis = endCalendar.getTimeInMillis();
        }
        selected.setTimeInMillis(millis);
        if (dialog == null) {
            createDialog();
        }
        // Rebuilding from the years down cascades through months and days, so each show reflects
        // the current selected value.
        refreshYears();
        dialog.show();
    }

    private static long parse(String text) {
        if (text == null) {
            return System.currentTimeMillis();
        }
        // The pattern is chosen by trimmed length: 10 characters ("yyyy-MM-dd") use the date
        // pattern, and anything longer, such as 16-character "yyyy-MM-dd HH:mm", uses the time
        // pattern. Null or unparsable text falls back to the current time.
        String pattern = text.trim().length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private void createDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton("取消");
        TextView title = createButton("选择日期");
        title.setTextColor(Color.parseColor("#333333"));
        TextView confirm = createButton("确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = addWheel(wheels);
        monthPicker = addWheel(wheels);
        dayPicker = addWheel(wheels);
        // Hour and minute wheels exist only if showTime was set before this dialog was built.
        if (showTime) {
            hourPicker = addWheel(wheels);
            minutePicker = addWheel(wheels);
        }
        root.addView(wheels);

        yearPicker.setOnSelectListener((text, index) -> {
            // Year labels are four digits followed by 年, so the first four characters give the
            // year. The value is clamped before the months are rebuilt, because the start or end
            // year may not contain the current month.
            selected.set(Calendar.YEAR, Integer.parseInt(text.substring(0, 4)));
            clampSelection();
            refreshMonths();
        });
        monthPicker.setOnSelectListener((text, index) -> {
            // The day is set to 1 before the month changes, so a day such as 31 cannot roll the
            // Calendar into the following month when the new month is shorter. Calendar months
            // start at 0, so the label 03月 sets MONTH to 2.
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(Calendar.MONTH, Integer.parseInt(text.substring(0, 2)) - 1);
            clampSelection();
            refreshDays();
        });
        // Needs no clamping, because refreshDays only lists the days of the current month that
        // fall inside the range.
        dayPicker.setOnSelectListener((text, index) -> selected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text.substring(0, 2))));
        if (showTime) {
            hourPicker.setOnSelectListener((text, index) -> selected.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text.substring(0, 2))));
            minutePicker.setOnSelectListener((text, index) -> selected.set(Calendar.MINUTE, Integer.parseInt(text.substring(0, 2))));
        }

        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                // A copy is returned. Without time wheels it is moved to midnight of the chosen
                // day, and seconds and milliseconds are zeroed either way.
                Calendar result = Calendar.getInstance();
                result.setTimeInMillis(selected.getTimeInMillis());
                if (!showTime) {
                    result.set(Calendar.HOUR_OF_DAY, 0);
                    result.set(Calendar.MINUTE, 0);
                }
                result.set(Calendar.SECOND, 0);
                result.set(Calendar.MILLISECOND, 0);
                listener.onDateSelected(result);
            }
            dialog.dismiss();
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    private TextView createButton(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#1E88E5"));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private TextPickerView addWheel(LinearLayout parent) {
        TextPickerView picker = new TextPickerView(context);
        picker.setIsLoop(loop);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Snaps to the nearer range end, including that end's time of day. For example, a start at
     * 08:30 sets selected to 08:30 on the start date.
     */
    private void clampSelection() {
        if (selected.before(startCalendar)) {
            selected.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (selected.after(endCalendar)) {
            selected.setTimeInMillis(endCalendar.getTimeInMillis());
        }
    }

    private void refreshYears() {
        List<String> years = new ArrayList<>();
        for (int y = startCalendar.get(Calendar.YEAR); y <= endCalendar.get(Calendar.YEAR); y++) {
            years.add(y + "年");
        }
        fill(yearPicker, years, selected.get(Calendar.YEAR) + "年");
        refreshMonths();
    }

    private void refreshMonths() {
        int year = selected.get(Calendar.YEAR);
        // Only the start and end years are shortened. If the start falls in March, its year lists
        // 03月 to 12月, or up to the end month when both ends share the year; every other year lists
        // all twelve.
        int from = year == startCalendar.get(Calendar.YEAR) ? startCalendar.get(Calendar.MONTH) + 1 : 1;
        int to = year == endCalendar.get(Calendar.YEAR) ? endCalendar.get(Calendar.MONTH) + 1 : 12;
        List<String> months = new ArrayList<>();
        for (int m = from; m <= to; m++) {
            months.add(two(m) + "月");
        }
        fill(monthPicker, months, two(selected.get(Calendar.MONTH) + 1) + "月");
        refreshDays();
    }

    private void refreshDays() {
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        // The day bounds narrow only in the exact start or end month. In any other month the list
        // runs from 1 to the month's real length, for example 29 for February of a leap year.
        boolean startMonth = year == startCalendar.get(Calendar.YEAR) && month == startCalendar.get(Calendar.MONTH);
        boolean endMonth = year == endCalendar.get(Calendar.YEAR) && month == endCalendar.get(Calendar.MONTH);
        int from = startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1;
        int to = endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = from; d <= to; d++) {
            days.add(two(d) + "日");
        }
        fill(dayPicker, days, two(selected.get(Calendar.DAY_OF_MONTH)) + "日");
        // Hours always run 0–23 and minutes 0–59; they are not narrowed by the range.
        if (showTime) {
            List<String> hours = new ArrayList<>();
            for (int h = 0; h < 24; h++) {
                hours.add(two(h) + "时");
            }
            fill(hourPicker, hours, two(selected.get(Calendar.HOUR_OF_DAY)) + "时");
            List<String> minutes = new ArrayList<>();
            for (int m = 0; m < 60; m++) {
                minutes.add(two(m) + "分");
            }
            fill(minutePicker, minutes, two(selected.get(Calendar.MINUTE)) + "分");
        }
    }

    /**
     * Replaces a wheel's items and selects current, falling back to the first item when current is
     * absent. A single item disables scrolling, and looping needs more than two items no matter
     * what setIsLoop asked for.
     */
    private void fill(TextPickerView picker, List<String> items, String current) {
        picker.setData(items);
        int index = items.indexOf(current);
        picker.setSelected(index < 0 ? 0 : index);
        picker.setCanScroll(items.size() > 1);
        picker.setIsLoop(loop && items.size() > 2);
    }

    /**
     * Pads to two digits, for example 7 becomes "07", matching the substring(0, 2) the listeners
     * use when parsing labels.
     */
    private static String two(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
