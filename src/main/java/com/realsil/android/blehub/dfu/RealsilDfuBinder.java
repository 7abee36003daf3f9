/*
 * Serves the DFU interface on top of DfuService. The setters change service settings only while no
 * update is running, and start forwards to the service. It holds two service references: isWorking
 * and start go through cachedService, while the getters, setters and callback registration use
 * service. A null cachedService therefore makes isWorking report false and start return false.
 */
package com.realsil.android.blehub.dfu;

class RealsilDfuBinder extends RealsilDfuStub
{
    final DfuService service;
    private DfuService cachedService;

    RealsilDfuBinder(DfuService service, DfuService cachedService)
    {
        this.service = service;
        this.cachedService = cachedService;
    }

    /**
     * Returns cachedService as it is; null means that isWorking and start have no service to ask.
     */
    private DfuService getDfuService()
    {
        DfuService dfuService = this.cachedService;
        return dfuService != null ? dfuService : null;
    }

    @Override
    public int getCurrentOtaState()
    {
        return this.service.otaState;
    }

    @Override
    public int getWorkMode()
    {
        return this.service.workMode;
    }

    @Override
    public boolean isWorking()
    {
        DfuService dfuService = this.getDfuService();
        return dfuService == null ? false : dfuService.isWorking();
    }

    @Override
    public void registerCallback(String name, IRealsilDfuCallback callback)
    {
        // Null callbacks are ignored; otherwise the callback is added to callbackList and stored
        // in callbackMap under the caller's name.
        if (callback != null)
        {
            this.service.callbackList.register(callback);
            this.service.callbackMap.put(name, callback);
        }
    }

    @Override
    public boolean setSecretKey(byte[] key)
    {
        String tag;
        StringBuilder message;
        // Each setter returns false without changing anything while isWorking reports an update in
        // progress.
        if (this.isWorking())
        {
            tag = DfuService.TAG;
            return false;
        }
        else if (key.length != 32)
        {
            tag = DfuService.TAG;
            message = new StringBuilder();
            message.append("set secret key error, the secret key length is not right, current length is: ");
            message.append(key.length);
            message.append("want length is: ");
            message.append(32);
            message.toString();
            return false;
        }
        else
        {
            // Only a key of exactly 32 bytes gets here. It is copied into the service's existing
            // secretKey array, filling as many bytes as that array holds.
            System.arraycopy(key, 0, this.service.secretKey, 0, this.service.secretKey.length);
            tag = DfuService.TAG;
            message = new StringBuilder();
            message.append("set secret success");
            message.toString();
            return true;
        }
    }

    @Override
    public boolean setSpeedControl(boolean enabled, int totalSpeed)
    {
        String tag;
        if (this.isWorking())
        {
            tag = DfuService.TAG;
            return false;
        }
        else
        {
            this.service.speedController.SetSpeedControlMode(enabled);
            this.service.speedController.SetTotalSpeed(totalSpeed);
            return true;
        }
    }

    @Override
    public boolean setVersionCheck(boolean enabled)
    {
        String tag;
        if (this.isWorking())
        {
            tag = DfuService.TAG;
            return false;
        }
        else
        {
            this.service.versionCheck = enabled;
            return true;
        }
    }

    @Override
    public boolean setWorkMode(int mode)
    {
        if (this.isWorking())
        {
            String tag = DfuService.TAG;
            return false;
        }
        else if (mode != 0 && mode != 1)
        {
            String tag = DfuService.TAG;
            return false;
        }
        else
        {
            // Only modes 0 and 1 reach this line; DfuThread scans for the device in mode 0 and
            // uses targetAddress directly in mode 1.
            this.service.workMode = mode;
            return true;
        }
    }

    @Override
    public boolean start(String address, String filePath, String name)
    {
        DfuService dfuService = this.getDfuService();
        return dfuService == null ? false : dfuService.start(address, filePath, name);
    }

    @Override
    public void unregisterCallback(String name, IRealsilDfuCallback callback)
    {
        if (callback != null)
        {
            // Removal from callbackMap goes by name, so whatever callback is stored under that
            // name is dropped.
            this.service.callbackList.unregister(callback);
            this.service.callbackMap.remove(name);
        }
    }
}
