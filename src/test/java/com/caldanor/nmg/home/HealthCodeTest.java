/*
 * Drives the home tab's 疫情防控 flow under Robolectric against a stub server that is started once for
 * the class and reset after each test. Each scan or management test opens the home screen for its
 * own mobile number and enters the consult room through openRoom, which waits until the server has
 * issued both register codes. From there a test either feeds a QR code through the real scanner
 * activity via scan or opens the management screen. scan hands the scanner's result back to the
 * room explicitly, so the room reacts as if the camera activity had returned. The share-dialog
 * test stands alone, hosting the fragment in a bare FragmentActivity.
 */
package com.caldanor.nmg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.barcode.QrCodeEncoder;
import com.caldanor.core.barcode.ScanCameraActivity;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.ConsultRoomActivity;
import com.caldanor.nmg.ui.activity.EpidemicPreventionInfoCodeActivity;
import com.caldanor.nmg.ui.activity.HealthCodeManageActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.ui.dialogfragment.ShareQrCodeFragment;
import com.caldanor.stub.HomeRoutes;
import com.caldanor.stub.StubServer;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** 疫情防控 on the home tab: the register cards, scanning a health code, and 健康码管理. */
@RunWith(RobolectricTestRunner.class)
public class HealthCodeTest {

    @BeforeClass
    public static void server() {
        // The server is started once for the whole class; per-test state is cleared in clear
        // rather than by restarting it.
        AppRunner.startServer();
    }

    @After
    public void clear() {
        // Resetting the server, the home routes and both stored flags keeps one test's
        // declarations and issued codes out of the next; the flags matter because the first test
        // waits for ifcorona to become true.
        StubServer.reset();
        HomeRoutes.reset();
        SpUtils.putDefault("ifcorona", false);
        SpUtils.putDefault("ifplague", false);
    }

    /** Home -> 疫情防控; the room fetches both register cards on resume. */
    private static ConsultRoomActivity openRoom(MainActivity main, String mobile) throws Exception {
        HomeFlow.tapHome(main, "疫情防控");
        ConsultRoomActivity room = HomeFlow.next(main, ConsultRoomActivity.class);
        // Codes of both type 1 and type 2 must exist before the room is used, and the management
        // test later counts exactly these two as issued; the room only requests them on resume, so
        // this polls instead of reading once.
        AppRunner.waitFor(() -> HomeRoutes.issuedCode(mobile, 1) != null && HomeRoutes.issuedCode(mobile, 2) != null, 10000);
        // The list is laid out so its card rows exist as views and can be found by their text.
        HomeFlow.layOut(room.findViewById(R.id.rvList));
        return room;
    }

    /** Taps the scan card, shows the scanner a camera frame of a QR code and hands its result back. */
    private static void scan(ConsultRoomActivity room, String qrText) throws Exception {
        // The camera permission is granted before the tap so the scan card can start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeFlow.tap(HomeFlow.root(room), "扫码验证健康码");
        // The room starts the scanner for a result; the same intent is reused both to build the
        // scanner and to deliver its result back.
        Intent toScanner = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(ScanCameraActivity.class.getName(), toScanner.getComponent().getClassName());
        ScanCameraActivity scanner = Robolectric.buildActivity(ScanCameraActivity.class, toScanner).setup().get();

        // The QR bitmap is turned into one grey byte per pixel, a frame of the kind the ZBar view
        // is handed by a camera preview.
        Bitmap qr = QrCodeEncoder.encodeQrCode(qrText, 300, 300, Color.BLACK);
        int[] px = new int[300 * 300];
        qr.getPixels(px, 0, 300, 0, 0, 300, 300);
        byte[] y800 = new byte[px.length];
        for (int i = 0; i < px.length; i++) {
            // Weighted channel sum divided by 1000: a black pixel gives 0, a white one gives
            // (255*299+255*587+255*114)/1000 = 255, which the byte cast stores as -1, bit pattern
            // 0xFF.
            y800[i] = (byte) ((Color.red(px[i]) * 299 + Color.green(px[i]) * 587 + Color.blue(px[i]) * 114) / 1000);
        }
        ZBarView camera = scanner.findViewById(R.id.zbarview);
        camera.onPreviewFrame(y800, 300, 300);
        // Idling the main looper lets the decode result reach the scanner, which must then be
        // finishing with its result set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        // Robolectric does not pass results between activities by itself, so the scanner's result
        // code and intent are handed to the room explicitly, and the looper is idled again for the
        // room to act on them.
        shadowOf(room).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanningAnIssuedCodeOpensItsInformationPage() throws Exception {
        HomeRoutes.declare("13800200001", 1, "green");
        MainActivity main = HomeFlow.openHome("13800200001");
        ConsultRoomActivity room = openRoom(main, "13800200001");
        // declared for corona, not for plague: the room keeps both answers
        AppRunner.waitFor(() -> (Boolean) SpUtils.getDefault("ifcorona", false), 5000);
        // The fallback is true, so this assertion only passes if false is actually stored for
        // ifplague.
        assertEquals(false, SpUtils.getDefault("ifplague", true));

        // The scanned text is exactly the code the server issued for type 1, so the room accepts
        // it as a health code.
        String code = HomeRoutes.issuedCode("13800200001", 1);
        scan(room, code);
        EpidemicPreventionInfoCodeActivity info = HomeFlow.next(room, EpidemicPreventionInfoCodeActivity.class);
        HomeFlow.click(info.findViewById(R.id.rl_covid));
        Intent web = HomeFlow.nextIntent(info, WebBrowserActivity.class);
        // The covid entry opens the browser on a URL ending in openType=1 and the scanned code;
        // the URL itself is given as the failure message.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("openType=1&cod=" + code));
    }

    @Test
    public void scanningSomethingElseIsRefused() throws Exception {
        MainActivity main = HomeFlow.openHome("13800200002");
        ConsultRoomActivity room = openRoom(main, "13800200002");
        // Any text that is not an issued code, here a shop link, must end in the refusal toast
        // with no information page started.
        scan(room, "https://shop.example/item/42");
        assertEquals("请扫描正确的健康码", HomeFlow.lastToast());
        assertTrue(!HomeFlow.started(room, EpidemicPreventionInfoCodeActivity.class));
    }

    @Test
    public void shareDialogShowsTheCodeImage() throws Exception {
        // The dialog takes a file path, so the code image is first written as a full-quality PNG
        // to a temporary file.
        File png = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            QrCodeEncoder.encodeQrCode("https://code.example/1", 300, 300, Color.BLACK)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareQrCodeFragment.newInstance(png.getPath()).show(host.getSupportFragmentManager(), "ShareQrCodeFragment");
        shadowOf(Looper.getMainLooper()).idle();
        ImageView code = ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ShareQrCodeFragment"))
                .requireView().findViewById(R.id.iv_qrcode);
        // The image is set after the dialog is shown, so the test polls until the ImageView holds
        // a bitmap.
        AppRunner.waitFor(() -> code.getDrawable() instanceof BitmapDrawable, 10000);
    }

    @Test
    public void managementCountsTheCodesIssuedPerCity() throws Exception {
        MainActivity main = HomeFlow.openHome("13800200003");
        // Opening the room issues the two codes that the totals below count.
        openRoom(main, "13800200003");

        HomeFlow.tapHome(main, "健康码管理");
        HealthCodeManageActivity manage = HomeFlow.next(main, HealthCodeManageActivity.class);
        TextView total = manage.findViewById(R.id.tv_total);
        // The total text starts empty and is filled from the server, so any text means the counts
        // have loaded.
        AppRunner.waitFor(() -> total.getText().length() > 0, 10000);
        assertEquals("合计：发放2（手机2），已使用0", total.getText().toString());
        RecyclerView list = manage.findViewById(R.id.rvList);
        HomeFlow.layOut(list);
        List<String> texts = AppRunner.texts(list);
        int city = texts.indexOf("赤峰市");
        assertTrue(texts.toString(), city >= 0);
        // The three texts after the city name in its row are its issued, phone and used counts,
        // matching the 2, 2 and 0 of the total line.
        assertEquals(List.of("2", "2", "0"), texts.subList(city + 1, city + 4));
    }
}
