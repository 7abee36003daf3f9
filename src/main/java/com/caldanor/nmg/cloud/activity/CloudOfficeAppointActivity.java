package com.caldanor.nmg.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.cloud.fragment.AllergyHistoryFragment;
import com.caldanor.nmg.cloud.fragment.CloudOfficeRegistrationRecordFragment;
import com.caldanor.nmg.cloud.fragment.IsVisitHospitalFragment;

/**
 * Host of the cloud-clinic appointment flow; every step is a fragment in R.id.container. Extra
 * "type" (int, see {@link #start}): 0 = book (IsVisitHospitalFragment, then hospitals, doctors,
 * allergy history, payment), 1 = registration records, 2 = diagnosis records, 3 = prescription
 * records (CloudOfficeRegistrationRecordFragment with that page type). A payment page opened by
 * PaymentDetailFragment comes back here (request code 100) and the registration records are shown.
 * The album that the illness report opens (request code 1) hands its photos to that report.
 */
public class CloudOfficeAppointActivity extends BaseActivity {

    /**
     * These values are passed as the "type" extra and, for 1 to 3, as the page type of the record
     * fragment.
     */
    public static final int TYPE_APPOINT = 0;
    public static final int TYPE_REGISTRATION_RECORD = 1;
    public static final int TYPE_DIAGNOSE_RECORD = 2;
    public static final int TYPE_PRESCRIPTION_RECORD = 3;
    /** Request code of the payment web page (AppEntranceLauncher.startWebBrowserForResult). */
    public static final int REQUEST_PAYMENT = 100;
    /** Request code of the album (ChooseAlbumActivity.startForResult) opened by AllergyHistoryFragment. */
    public static final int REQUEST_ALBUM = 1;

    private int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CloudOfficeAppointActivity.class);
        intent.putExtra("type", type);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_office_appoint;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if (bundle != null) {
            // A missing extra leaves type at TYPE_APPOINT. Any value other than 0 opens the record
            // list with that value.
            type = bundle.getInt("type", TYPE_APPOINT);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the pages itself. Adding the first page
        // again would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Fragment first;
        String tag;
        if (type == TYPE_APPOINT) {
            first = IsVisitHospitalFragment.newInstance();
            tag = IsVisitHospitalFragment.class.getSimpleName();
        } else {
            first = CloudOfficeRegistrationRecordFragment.newInstance(type);
            tag = CloudOfficeRegistrationRecordFragment.class.getSimpleName();
        }
        ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), first, tag, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Null when the illness report is not showing. In that case code 1 falls through to
        // BaseActivity.
        Fragment report = getSupportFragmentManager().findFragmentByTag(AllergyHistoryFragment.class.getSimpleName());
        if (requestCode == REQUEST_ALBUM && report != null) {
            // The report uploads the picked photos; BaseActivity would take code 1 for a crop.
            report.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after BaseActivity has seen the result. The new record page is added on top of the
        // current flow, so back returns to it.
        if (requestCode == REQUEST_PAYMENT) {
            // The payment page reports nothing back; a fresh record list shows the new state.
            ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                    CloudOfficeRegistrationRecordFragment.newInstance(TYPE_REGISTRATION_RECORD),
                    CloudOfficeRegistrationRecordFragment.class.getSimpleName(), true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back removes one fragment page at a time. Only an empty back stack finishes the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
