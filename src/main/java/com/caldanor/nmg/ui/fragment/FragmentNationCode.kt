/*
 * Shows a QR code fetched for the "relationid" value stored in SpUtils, and reports the outcome
 * through HealthCodeLoadContainer states. loadData shows a loading indicator and starts the
 * request. The container's refresh listener, set in initView, repeats the request without that
 * indicator. On success, the returned cod string is encoded into a 1000 by 1000 black bitmap and
 * displayed at 200 dp. A missing item, missing cod, non-zero code or failed request moves the
 * container to state 2 or 3.
 */
package com.caldanor.nmg.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.caldanor.core.barcode.QrCodeEncoder
import com.caldanor.core.base.BaseObserver
import com.caldanor.core.glide.GlideImageLoader
import com.caldanor.core.http.RetrofitManager
import com.caldanor.core.network.retrofit.exeception.ApiException
import com.caldanor.core.util.DisplayUtils
import com.caldanor.core.util.SpUtils
import com.caldanor.core.util.ToastUtils
import com.caldanor.nmg.R
import com.caldanor.nmg.api.ApiService
import com.caldanor.nmg.base.BaseFragment
import com.caldanor.nmg.bean.NationCodeQr
import com.caldanor.nmg.util.LoadingManager
import com.caldanor.nmg.view.HealthCodeLoadContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FragmentNationCode : BaseFragment() {

    companion object {
        fun newInstance(): FragmentNationCode {
            return FragmentNationCode()
        }
    }

    private fun loadNationCode() {
        // A missing key yields an empty string, which is still sent as the request argument.
        val ren_relationid = SpUtils.getDefault("relationid", "") as String
        RetrofitManager.getInstance()
                .create(mContext, ApiService::class.java)
                .getNationCodeQr(ren_relationid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<NationCodeQr>() {
                    override fun onSuccess(fileData: NationCodeQr) {
                        // Returns when the context is null, the fragment is detached or the
                        // view is gone; otherwise the view calls below run.
                        if (mContext == null || isDetached || view == null) return
                        LoadingManager.dismissLoading()
                        // The outcomes are: a non-zero code gives state 3, a zero code with no
                        // item gives state 2, an item without cod gives state 3, and an encodable
                        // cod gives the image plus state 0.
                        if (fileData.code == 0) {
                            if (fileData.item != null) {
                                if (fileData.item!!.cod != null) {

                                    var qrBit = QrCodeEncoder.encodeQrCode(fileData.item!!.cod, 1000, 1000, Color.BLACK)
                                    // If encoding returns null, the method returns after the
                                    // loading indicator is already dismissed, and the container
                                    // keeps its current state.
                                    if (qrBit == null) {
                                        return
                                    }
                                    GlideImageLoader.loadBitmap(mContext, qrBit, requireView().findViewById<ImageView>(R.id.iv_nation_qr)
                                            , DisplayUtils.dpToPx(200f), DisplayUtils.dpToPx(200f))
                                    requireView().findViewById<ImageView>(R.id.iv_icon_nation).setImageResource(R.drawable.icon_nation_code)
                                    requireView().findViewById<HealthCodeLoadContainer>(R.id.health_code_load_container).showState(0)
                                } else {
                                    requireView().findViewById<HealthCodeLoadContainer>(R.id.health_code_load_container).showState(3)
                                }
                            } else {
                                requireView().findViewById<HealthCodeLoadContainer>(R.id.health_code_load_container).showState(2)
                            }
                        } else {
                            requireView().findViewById<HealthCodeLoadContainer>(R.id.health_code_load_container).showState(3)
                        }
                    }

                    override fun onFailure(exception: ApiException) {
                        // Uses the same guard as onSuccess, so a response arriving after the view
                        // is gone touches no views. Otherwise the container shows state 3 and a
                        // network error toast appears.
                        if (mContext == null || isDetached || view == null) return
                        requireView().findViewById<HealthCodeLoadContainer>(R.id.health_code_load_container).showState(3)
                        LoadingManager.dismissLoading()
                        ToastUtils.showShortResText(R.string.network_error)
                    }
                })
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Starts in state 0, the same state a successful load sets, before any request is made.
        requireView().findViewById<HealthCodeLoadContainer>(R.id.health_code_load_container).showState(0)
        requireView().findViewById<HealthCodeLoadContainer>(R.id.health_code_load_container).setOnRefreshListener(object : HealthCodeLoadContainer.OnRefreshListener {
            override fun onRefresh() {
                loadNationCode()
            }

        })
    }

    override fun loadData() {
        super.loadData()
        // Only this first load shows the loading indicator; refreshes from the container call
        // loadNationCode directly.
        LoadingManager.showLoading(context)
        loadNationCode()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_nation_code

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
