/*
 * Runs one firmware update on a background thread. It finds the device by scanning in work mode 0
 * or takes targetAddress directly, then connects and performs the update, retrying once when the
 * failure carries the 2048 bit. On a final update failure it sends a reset command over the
 * control point, disconnects and reports the error. Failures while scanning or connecting are
 * reported without a reset. isOtaRunning is cleared when the thread finishes normally or after a
 * DfuException.
 */
package com.realsil.android.blehub.dfu;

class DfuThread extends Thread
{
    final DfuService service;

    DfuThread(DfuService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        long startTime = System.currentTimeMillis();
        String tag = DfuService.TAG;
        StringBuilder message = new StringBuilder();
        message.append("ota thread is run, time test of OTA start time ");
        message.append(startTime);
        message.toString();

        try
        {
            if (this.service.workMode == 0)
            {
                this.service.scanForDevice();
            }
            else
            {
                this.service.deviceAddress = this.service.targetAddress;
            }

            int attempts = 0;
            int errorNumber;
            // Connection errors (0x800) are retried once; any other error ends the process
            do
            {
                // An exception from connectToDevice is outside the inner try, so it ends the whole
                // process through the outer catch, with no reset or retry.
                this.service.connectToDevice();
                try
                {
                    this.service.performOta();
                    errorNumber = 0;
                }
                catch (DfuException otaError)
                {
                    tag = DfuService.TAG;
                    StringBuilder errorMessage = new StringBuilder();
                    errorMessage.append("Something error in OTA process, e: ");
                    errorMessage.append(otaError);
                    errorMessage.toString();
                    errorNumber = otaError.getErrorNumber();
                    // attempts counts failed updates. A first error with the 2048 bit, e.g. 2056,
                    // gives attempts 1 and a retry. A second such error, or any error without the
                    // bit such as 1029, ends the loop here.
                    attempts++;
                    if ((errorNumber & 2048) == 0 || attempts == 2)
                    {
                        tag = DfuService.TAG;
                        // The first byte of the shared static reset command is set just before
                        // sending. Errors from the reset are only logged, so the disconnect and
                        // the error report still happen.
                        DfuService.resetCommand[0] = 5;

                        try
                        {
                            DfuService.sendCommand(this.service, this.service.gatt, this.service.controlPointCharacteristic, DfuService.resetCommand);
                        }
                        catch (DfuException resetError)
                        {
                            tag = DfuService.TAG;
                            StringBuilder resetMessage = new StringBuilder();
                            resetMessage.append("Send the reset command have some error, ignore it, error code is: ");
                            resetMessage.append(resetError.getErrorNumber());
                            resetMessage.toString();
                        }

                        this.service.disconnect();
                        DfuService.notifyError(this.service, errorNumber);
                        break;
                    }

                    // retryAfterError runs before the loop repeats and calls connectToDevice
                    // again.
                    DfuService.retryAfterError(this.service, this.service.gatt, errorNumber);
                }
            }
            while (attempts < 2 && (errorNumber & 2048) != 0);
        }
        catch (DfuException error)
        {
            tag = DfuService.TAG;
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Something error in OTA process, e: ");
            errorMessage.append(error);
            errorMessage.toString();
            DfuService.notifyError(this.service, error.getErrorNumber());
        }

        this.service.isOtaRunning = false;
        tag = DfuService.TAG;
        StringBuilder stopMessage = new StringBuilder();
        stopMessage.append("ota thread is stop, time test of OTA time ");
        stopMessage.append(System.currentTimeMillis() - startTime);
        stopMessage.append(" ms");
        stopMessage.toString();
    }
}
