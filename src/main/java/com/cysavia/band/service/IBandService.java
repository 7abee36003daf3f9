package com.cysavia.band.service;

import com.cysavia.band.model.BodyInfoBean;
import com.cysavia.band.model.ICTDeviceDetailsBean;
import com.cysavia.band.model.ICTDeviceScanBean;
import com.cysavia.band.model.SportBean;

import java.util.List;

/**
 * The band SDK's callback types. Result codes: 0 success, -1 failure, unless stated otherwise.
 */
public interface IBandService {

    /** SDK key check at init. */
    interface ICTBandListener {
        void validateResult(int keyCode);
    }

    /** Each band or blood-pressure meter seen by the scan. */
    interface DiscoveryICTBandListener {
        void discoveryICTBand(ICTDeviceScanBean device);
    }

    /** 0 connected, -1 disconnected or failed. */
    interface ConnectedICTBandStateListener {
        void connectedState(int connectCode);
    }

    /**
     * Like the other state listeners below, state uses the 0/-1 result codes.
     */
    interface PasswordAuthenticationListener {
        void passwordAuthenticationState(int state);
    }

    interface ICTBandMeasureListener {
        void measureDatas(List<BodyInfoBean> bodyInfos);
    }

    interface ICTBandSportListener {
        void receiveSportData(SportBean sportBean);
    }

    /**
     * Sync progress. type 0 carries parsed data in datas, type 1 means raw data was written to the
     * sync file; crtLen of totalLen bytes are done.
     */
    interface ICTBandSyncDataListener {
        /**
         * Example: crtLen 512 with totalLen 2048 means a quarter of the data is done.
         */
        void syncData(int type, List<BodyInfoBean> datas, int crtLen, int totalLen, String message);

        /**
         * state uses the 0/-1 result codes.
         */
        void syncDataFinish(int state);
    }

    interface ICTBandElecStateListener {
        void receiveElectronic(int elecLevel);
    }

    interface ICTBandChangeNameListener {
        void changeBandName(int state);
    }

    interface ICTBandDetailsInfoListener {
        /** null when the band did not report its details. */
        void receiveICTBandInfo(ICTDeviceDetailsBean details);
    }

    interface ICTBandCouldUpdateFirmwareCheckListener {
        /** 0 an update is available, -1 none. */
        void updateCheckState(int state);
    }

    /**
     * Extends the check listener, so a single object receives both the availability check and the
     * update results.
     */
    interface ICTBandCouldUpdateFirmwareListener extends ICTBandCouldUpdateFirmwareCheckListener {
        void updateProgress(int current, int total, int percent);

        /** 0 updated, -1 no update needed or failed. */
        void updateResultState(int state);
    }

    interface ICTBandDelMonitorDataFileListener {
        void delMonitorDataFiles(int state);
    }

    interface ICTBandGetMonitorDataFileListener {
        void getMonitorDataFiles(List<String> filePaths);
    }

    interface ICTBandsendMonitorStateListener {
        void sendMonitorState(int state);
    }

    interface ICTBandsendThresholdStateListener {
        void sendThresholdState(int state);
    }

    interface ICTBandsendUserInfoStateListener {
        void sendUserInfoState(int state);
    }
}
