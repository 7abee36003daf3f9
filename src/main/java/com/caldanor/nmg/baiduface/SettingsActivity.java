/*
 * Lets the user pick face liveness actions with checkboxes and hands the choice back through
 * static fields of ExampleApplication. onCreate tags each action checkbox with its
 * LivenessTypeEnum and makes this activity its listener. It then re-checks the boxes saved in
 * ExampleApplication.livenessTypes, and those setChecked calls run onCheckedChanged, which fills
 * selectedTypes. Each later toggle edits selectedTypes and redraws the label. finish publishes the
 * list and the random flag.
 */
package com.caldanor.nmg.baiduface;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.caldanor.nmg.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener{

    private TextView selectedText;
    private CheckBox randomCheckBox;
    private CheckBox eyeCheckBox;
    private CheckBox mouthCheckBox;
    private CheckBox headUpCheckBox;
    private CheckBox headDownCheckBox;
    private CheckBox headLeftCheckBox;
    private CheckBox headRightCheckBox;
    /**
     * Keeps the order in which actions were checked and never holds one action twice, since
     * onCheckedChanged and the restore loop both test contains before adding.
     */
    private List<LivenessTypeEnum> selectedTypes = new ArrayList<LivenessTypeEnum>();
    /**
     * Reused buffer for the label text. updateSelectedText empties it before each rebuild.
     */
    private StringBuilder selectedNames = new StringBuilder();

    private CheckBox headLeftOrRightCheckBox;

    /**
     * Rebuilds the label from selectedTypes alone, so the label always matches the list. For
     * example, [Mouth, Eye] gives "Mouth Eye " with a trailing space, and an empty list gives "".
     */
    private void updateSelectedText() {
        selectedNames.setLength(0);
        for (LivenessTypeEnum livenessTypeEnum : selectedTypes) {
            selectedNames.append(livenessTypeEnum.name()).append(" ");
        }
        selectedText.setText(selectedNames.toString());
    }

    /**
     * Runs on every exit path that calls finish, so the selection is saved however the page
     * closes.
     */
    public void finish() {
        super.finish();

        // clear() empties the list object held before. The next line points the shared field at
        // this activity's own selectedTypes object.
        ExampleApplication.livenessTypes.clear();
        ExampleApplication.livenessTypes = selectedTypes;
        // randomCheckBox has no listener, so only its state at finish counts. onCreate
        // starts it from the earlier flagEnabled.
        ExampleApplication.flagEnabled = randomCheckBox.isChecked();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shared by all seven action boxes. The tag tells which action changed. A check appends the
     * action at the end if it is absent. An uncheck removes it, and removing an absent action
     * changes nothing.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Every box given this listener gets a LivenessTypeEnum tag in onCreate before it is
        // registered, so this cast matches.
        LivenessTypeEnum livenessTypeEnum = (LivenessTypeEnum) compoundButton.getTag();
        if (isChecked) {
            if (!selectedTypes.contains(livenessTypeEnum)) {
                selectedTypes.add(livenessTypeEnum);
            }
        } else {
            selectedTypes.remove(livenessTypeEnum);

        }
        updateSelectedText();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);


        selectedText = (TextView) findViewById(R.id.settings_liveness_index);
        randomCheckBox = (CheckBox)findViewById(R.id.settings_liveness_random);

        eyeCheckBox = (CheckBox)findViewById(R.id.settings_liveness_cb1);
        mouthCheckBox = (CheckBox)findViewById(R.id.settings_liveness_cb2);
        headUpCheckBox = (CheckBox)findViewById(R.id.settings_liveness_cb3);
        headDownCheckBox = (CheckBox)findViewById(R.id.settings_liveness_cb4);
        headLeftCheckBox = (CheckBox)findViewById(R.id.settings_liveness_cb5);
        headRightCheckBox = (CheckBox)findViewById(R.id.settings_liveness_cb6);
        headLeftOrRightCheckBox = (CheckBox)findViewById(R.id.settings_liveness_cb7);

        // The random box gets no tag and no listener. Its only effect is read in finish.
        randomCheckBox.setChecked(ExampleApplication.flagEnabled);

        eyeCheckBox.setTag(LivenessTypeEnum.Eye);
        mouthCheckBox.setTag(LivenessTypeEnum.Mouth);
        headUpCheckBox.setTag(LivenessTypeEnum.HeadUp);
        headDownCheckBox.setTag(LivenessTypeEnum.HeadDown);
        headLeftCheckBox.setTag(LivenessTypeEnum.HeadLeft);
        headRightCheckBox.setTag(LivenessTypeEnum.HeadRight);
        headLeftOrRightCheckBox.setTag(LivenessTypeEnum.HeadLeftOrRight);

        // Listeners are attached before the saved checks are restored, so each setChecked(true)
        // below also adds its type through onCheckedChanged.
        eyeCheckBox.setOnCheckedChangeListener(this);
        mouthCheckBox.setOnCheckedChangeListener(this);
        headUpCheckBox.setOnCheckedChangeListener(this);
        headDownCheckBox.setOnCheckedChangeListener(this);
        headLeftCheckBox.setOnCheckedChangeListener(this);
        headRightCheckBox.setOnCheckedChangeListener(this);
        headLeftOrRightCheckBox.setOnCheckedChangeListener(this);

        // A null saved list leaves every action box unchecked and the label as the layout sets it.
        List<LivenessTypeEnum> livenessTypeList = ExampleApplication.livenessTypes;
        if (livenessTypeList != null) {

            // Saved order is kept. For example, a saved [Mouth, Eye] checks Mouth first, and the
            // listener adds it. Eye is then added, which gives [Mouth, Eye]. A repeated entry does
            // not fire the listener again, because the box is already checked, and the contains
            // guard skips it.
            for (int i = 0; i < livenessTypeList.size(); i++) {
                if (livenessTypeList.get(i) == LivenessTypeEnum.Eye) {
                    eyeCheckBox.setChecked(true);
                    selectedNames.append(LivenessTypeEnum.Eye.name());

                    if (!selectedTypes.contains(LivenessTypeEnum.Eye)) {
                        selectedTypes.add(LivenessTypeEnum.Eye);
                    }
                }
                if (livenessTypeList.get(i) == LivenessTypeEnum.Mouth) {
                    mouthCheckBox.setChecked(true);
                    selectedNames.append(LivenessTypeEnum.Mouth.name());

                    if (!selectedTypes.contains(LivenessTypeEnum.Mouth)) {
                        selectedTypes.add(LivenessTypeEnum.Mouth);
                    }
                }
                if (livenessTypeList.get(i) == LivenessTypeEnum.HeadUp) {
                    headUpCheckBox.setChecked(true);
                    selectedNames.append(LivenessTypeEnum.HeadUp.name());

                    if (!selectedTypes.contains(LivenessTypeEnum.HeadUp)) {
                        selectedTypes.add(LivenessTypeEnum.HeadUp);
                    }
                }
                if (livenessTypeList.get(i) == LivenessTypeEnum.HeadDown) {
                    headDownCheckBox.setChecked(true);
                    selectedNames.append(LivenessTypeEnum.HeadDown.name());

                    if (!selectedTypes.contains(LivenessTypeEnum.HeadDown)) {
                        selectedTypes.add(LivenessTypeEnum.HeadDown);
                    }
                }
                if (livenessTypeList.get(i) == LivenessTypeEnum.HeadLeft) {
                    headLeftCheckBox.setChecked(true);
                    selectedNames.append(LivenessTypeEnum.HeadLeft.name());

                    if (!selectedTypes.contains(LivenessTypeEnum.HeadLeft)) {
                        selectedTypes.add(LivenessTypeEnum.HeadLeft);
                    }
                }
                if (livenessTypeList.get(i) == LivenessTypeEnum.HeadRight) {
                    headRightCheckBox.setChecked(true);
                    selectedNames.append(LivenessTypeEnum.HeadRight.name());

                    if (!selectedTypes.contains(LivenessTypeEnum.HeadRight)) {
                        selectedTypes.add(LivenessTypeEnum.HeadRight);
                    }
                }
                if (livenessTypeList.get(i) == LivenessTypeEnum.HeadLeftOrRight) {
                    headLeftOrRightCheckBox.setChecked(true);
                    selectedNames.append(LivenessTypeEnum.HeadLeftOrRight.name());

                    if (!selectedTypes.contains(LivenessTypeEnum.HeadLeftOrRight)) {
                        selectedTypes.add(LivenessTypeEnum.HeadLeftOrRight);
                    }
                }

            }

            // Replaces the text built in the loop with the final list, for example "Mouth Eye ".
            updateSelectedText();
        }
    }



}
