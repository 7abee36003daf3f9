/*
 * Renders each ECG view into a bitmap-backed canvas and reads back what was drawn through
 * Robolectric shadows. The y coordinates of the wave and the position of the time label are then
 * checked against values worked out from each view's scale. The helper waveYs serves both wave
 * tests and reads only the last path drawn, so the wave must be the final path a view draws. The
 * dialog test drives a real fragment through the activity's fragment manager and collects its
 * results through a listener. The export test writes a workbook and reads it back with POI.
 */
package cn.jalvovio.core.lib.bluetooth.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynenix.micms.draw.EcgWaveView;
import com.cynenix.micms.draw.TimeTextView;
import com.cynenix.micms.fragment.DFragmentWaveTimeSet;
import com.wellarix.ble.BleBigDataUtil;

import io.export.ExcelExporter;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;

/**
 * The ECG views draw the samples they are given (the drawn wave is read from the canvas record of
 * Robolectric's legacy graphics), the ECG time dialog takes a start time within the recording, and the
 * pregnancy thermometer's history export writes its sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EcgDrawingTest {

    /** The y of each point the last path drawn on the canvas goes to (lineTo points). */
    private static List<Float> waveYs(Canvas canvas) {
        // Counts the paths drawn so far; the assertion fails the test outright instead of asking
        // for path -1 when nothing was drawn.
        int n = shadowOf(canvas).getPathPaintHistoryCount();
        assertTrue(n > 0);
        List<Float> ys = new ArrayList<>();
        // Only the newest path is read, so grid lines or other paths drawn earlier on the same
        // canvas do not count.
        for (ShadowPath.Point p : shadowOf(shadowOf(canvas).getDrawnPath(n - 1)).getPoints()) {
            // MOVE_TO points are skipped, so the first sample, where the path starts, yields no y:
            // four samples give three ys.
            if (p.getType() == ShadowPath.Point.Type.LINE_TO) ys.add(p.getY());
        }
        return ys;
    }

    @Test
    public void ecgViewDrawsTheSamples() {
        ECGView view = new ECGView(RuntimeEnvironment.getApplication());
        // scale 2: a sample of 1 is half the height above the centre line (200 of 401 px)
        view.setData(Arrays.asList(0f, 1f, -1f, 0.5f));
        // With the centre line near y 200, samples 1, -1 and 0.5 land at 100, 300 and 150: the
        // offset grows with the sample and its sign flips because canvas y grows downward.
        Canvas canvas = new Canvas(Bitmap.createBitmap(276, 401, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        assertEquals(Arrays.asList(100f, 300f, 150f), waveYs(canvas));
    }

    @Test
    public void ecgWaveViewDrawsTheSamples() throws Exception {
        EcgWaveView view = new EcgWaveView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // 800 px for 20 s: 40 px a big cell, baseline at 200, 10 mm/mV
        view.setBgRect(new Rect(0, 0, 800, 400));
        view.init();
        view.resetBitmaps();
        view.setSamples(new short[]{0, 400, -400});
        view.drawStatic();
        // The wave is drawn onto the view's private gridCanvas rather than onto a caller's canvas,
        // so the field is read by reflection and the test depends on its name.
        Field f = EcgWaveView.class.getDeclaredField("gridCanvas");
        f.setAccessible(true);
        List<Float> ys = waveYs((Canvas) f.get(view));
        // 400 units above and below the baseline: 400 * 10 * 8 px * 2.6564 / 1000 = 85 px
        assertEquals(2, ys.size());
        assertEquals(115.0f, ys.get(0), 0.1f);
        assertEquals(285.0f, ys.get(1), 0.1f);
    }

    @Test
    public void timeTextViewDrawsTheEndTimeAtItsRightEdge() {
        TimeTextView view = new TimeTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // Times are in seconds: 75.3 s is drawn as hours, minutes and seconds with the tenth
        // appended as +0.3s.
        view.setStartTimes(1.5f);
        view.setEndTime(75.3f);
        // A measure spec of 0 is UNSPECIFIED, so the view picks its own width, which then sizes
        // both the layout and the bitmap.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        view.layout(0, 0, width, view.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Text event 1 is the second string drawn, the end time label.
        ShadowCanvas.TextHistoryEvent end = shadowOf(canvas).getDrawnTextEvent(1);
        assertEquals("00:01:15+0.3s", end.text);
        // The label must start right of the middle and still inside the measured width.
        assertTrue(end.x + " of " + width, end.x > width / 2f && end.x < width);
    }

    @Test
    public void startTimeWithinTheRecordingIsAcceptedByTheTimeDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DFragmentWaveTimeSet dialog = new DFragmentWaveTimeSet();
        Bundle args = new Bundle();
        // time_limit is the recording length in seconds; 120 is shown as the range ending at
        // 00:02:00 and bounds the start time accepted.
        args.putFloat("time_limit", 120f);
        dialog.setArguments(args);
        List<Intent> results = new ArrayList<>();
        // Every result the dialog emits is collected, so the test can check that exactly one
        // arrives for the click.
        dialog.setResultListener(results::add);
        dialog.show(activity.getFragmentManager(), "time");
        // show() only queues the transaction; executing it is what makes getView() non-null below.
        activity.getFragmentManager().executePendingTransactions();
        View root = dialog.getView();
        assertEquals("00:00:00~00:02:00", ((TextView) root.findViewById(com.cynenix.micms.R.id.ecg_time_limit)).getText().toString());
        ((EditText) root.findViewById(com.cynenix.micms.R.id.time_edit_sec)).setText("30");
        root.findViewById(com.cynenix.micms.R.id.ecg_time_set_btn).performClick();
        assertEquals(1, results.size());
        assertEquals(30f, results.get(0).getFloatExtra("start_time", -1f), 0f);
    }

    @Test
    public void temperatureHistoryIsExportedToASheet() throws Exception {
        List<BleBigDataUtil.TemperatureRecord> records = new ArrayList<>();
        // Each record pairs a time string with a temperature kept as text; the two records become
        // rows 1 and 2 below the header row.
        for (String[] r : new String[][]{{"20261214060000", "36.52"}, {"20261214061000", "36.61"}}) {
            BleBigDataUtil.TemperatureRecord t = new BleBigDataUtil.TemperatureRecord();
            t.time = r[0];
            t.temperature = r[1];
            records.add(t);
        }
        // The second argument names the file, which is looked for under azs on external storage.
        ExcelExporter.exportT1Data(records, "Tuser1");
        File file = new File(Environment.getExternalStorageDirectory(), "azs/Tuser1.xls");
        assertTrue(file.getPath(), file.exists());
        try (FileInputStream in = new FileInputStream(file); HSSFWorkbook wb = new HSSFWorkbook(in)) {
            // The sheet is looked up by the first record's time.
            HSSFSheet sheet = wb.getSheet("20261214060000");
            assertNotNull(sheet);
            // Row 0 is the header and column 1 holds T1; values are stored as text, so the
            // temperature is compared as a string.
            assertEquals("T1", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("36.61", sheet.getRow(2).getCell(1).getStringCellValue());
            // getLastRowNum is zero-based: 2 means the header plus the two records.
            assertEquals(2, sheet.getLastRowNum());
        }
    }
}
