/*
 * Shows a dialog where the user enters an hour, minute and second offset, then returns it as a
 * start time in seconds. The offset may not exceed a limit passed in the arguments. onCreate reads
 * "time_limit" from the arguments, onCreateView inflates the layout, binds the views and wires the
 * confirm button, and onResume sizes the dialog. On confirm, validateTime converts the fields to
 * seconds and checks them against the limit. Only if the check passes does the click put
 * "dialog_fragment_confirmed" and "start_time" into an Intent, pass it to resultListener and
 * dismiss the dialog.
 */
package com.cynenix.micms.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cynenix.micms.R;
import com.cynenix.micms.format.ScreenHelper;
import com.cynenix.micms.format.StringUtils;
import com.cynenix.micms.format.TimeUtils2;
import com.cynenix.micms.listener.IntentHandler;

/**
 * 截取ECG时间段
 */
public class DFragmentWaveTimeSet extends DialogFragment {
    private View rootView;
    protected ScreenHelper screenHelper;

    private IntentHandler resultListener;

    /**
     * Stays false until a click passes validation; it is set just before the result Intent is
     * built.
     */
    private boolean confirmed;
    private Toolbar toolbar;
    private EditText hourEdit, minuteEdit, secondEdit;
    private Button confirmButton;
    private TextView timeLimitText;
    private float startTime; //开始时间 秒数
    private float timeLimit; //限制时间 秒数

    /**
     * Sums the three fields into seconds, treating a blank field as zero: 1 h, 2 min and 3 s gives
     * 3600 + 120 + 3 = 3723. On success it stores the sum in the startTime field; on failure it
     * leaves the field unchanged and shows a toast.
     */
    private boolean validateTime() {
        String hourStr = hourEdit.getText().toString();
        String minStr = minuteEdit.getText().toString();
        String secStr = secondEdit.getText().toString();

        float startTime = 0.0f;
        if (!StringUtils.isBlank(hourStr))
            startTime += Float.valueOf(hourStr) * 3600;
        if (!StringUtils.isBlank(minStr))
            startTime += Float.valueOf(minStr) * 60;
        if (!StringUtils.isBlank(secStr))
            startTime += Float.valueOf(secStr);

        boolean valid = false;

        // The 1e-4 tolerance lets a total equal to the limit pass despite float rounding. With a
        // limit of 3723 s, an entry of 1:02:03 passes and 1:02:04 fails.
        if (startTime - timeLimit < 1e-4f) {
            valid = true;
            this.startTime = startTime;
        } else {
            android.widget.Toast.makeText(getActivity(), getString(R.string.error_ecg_time_set), android.widget.Toast
                    .LENGTH_SHORT).show();
        }
        return valid;
    }

    protected void setupListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is delivered and the dialog dismissed only when validation passes.
                // resultListener must be set through setResultListener before the button is
                // clicked.
                if (validateTime()) {
                    confirmed = true;
                    Intent intent = new Intent();
                    intent.putExtra("dialog_fragment_confirmed", confirmed);
                    intent.putExtra("start_time", startTime);
                    resultListener.handle(intent);
                    dismiss();
                }
            }
        });
    }

    public void setResultListener(IntentHandler resultListener) {
        this.resultListener = resultListener;
    }

    protected void bindViews() {
        timeLimitText = (TextView) rootView.findViewById(R.id.ecg_time_limit);
        hourEdit = (EditText) rootView.findViewById(R.id.time_edit_hour);
        minuteEdit = (EditText) rootView.findViewById(R.id.time_edit_min);
        secondEdit = (EditText) rootView.findViewById(R.id.time_edit_sec);
        confirmButton = (Button) rootView.findViewById(R.id.ecg_time_set_btn);
        toolbar = (Toolbar) rootView.findViewById(R.id.ecg_time_set_toolbar);
        toolbar.setTitle(getString(R.string.ecg_time_set_title));
        // timeLimit comes from the "time_limit" argument read in onCreate. The cast truncates
        // fractional seconds.
        timeLimitText.setText("00:00:00~"+TimeUtils2.formatDuration((int)timeLimit));

    }

    protected int getLayoutId() {
        return R.layout.ecg_time_set;
    }

    /**
     * Without arguments timeLimit stays 0, so only an all-blank or all-zero entry passes
     * validation.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenHelper = new ScreenHelper(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            timeLimit = bundle.getFloat("time_limit");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the layout is inflated and attached to the
        // dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews();
        setupListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window is sized here rather than in onCreateView, so it is adjusted each time
        // the dialog resumes.
        screenHelper.sizeDialogWidth(getDialog());
        getDialog().setCanceledOnTouchOutside(true);
    }
}
