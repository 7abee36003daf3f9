/*
 * Shows a stretch of ECG samples in a popup window. The Context constructor inflates the layout
 * and configures the window. showRhythm then rebuilds the embedded EcgWaveView from scratch
 * (bounds, drawer, bitmaps and grid) before handing it the samples and redrawing. showRhythm
 * relies on initView having run, and only the Context constructor calls it.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cynenix.micms.R;

/**
 * 异常心律波形弹窗
 */
public class AbnormalRhythmPopup extends PopupWindow {
    private View contentView;
    private Context context;
    private EcgWaveView waveView;
    public AbnormalRhythmPopup(){

    }
    public AbnormalRhythmPopup(Context context){
        this.context=context;
        initView();
    }

    private void refreshWave(){
        // The right and bottom come from the layout params' width and height, so the drawing area
        // follows the declared layout size rather than a measured one.
        Rect bgRect = new Rect(waveView.getLeft(), waveView.getTop(),
                waveView.getLayoutParams().width, waveView.getLayoutParams().height);
        waveView.setBgRect(bgRect);
        // reset() must follow setBgRect because it rebuilds the drawer from bgRect. resetBitmaps
        // must follow reset because it sizes the bitmaps from the gridRect that reset computes.
        waveView.reset();
        waveView.resetBitmaps();
        // 绘制背景网格
        waveView.drawStatic();
        waveView.invalidate();
    }

    private void initView(){
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView=inflater.inflate(R.layout.abnormal_rhythm_pop,null);
        waveView=contentView.findViewById(R.id.piece_ecg_wave);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the window can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled on ACTION_DOWN only, and it is consumed only while the window is
                // showing; otherwise the key passes on.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    if (isShowing()) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public AbnormalRhythmPopup showRhythm(short[] ecgData){
        refreshWave();
        // setSamples has to come after refreshWave, since it writes into the WaveParams that reset
        // has just created.
        waveView.setSamples(ecgData);
        waveView.clearWave();
        waveView.invalidate();
        // Returns this so a caller can chain the show call.
        return this;
    }

}
