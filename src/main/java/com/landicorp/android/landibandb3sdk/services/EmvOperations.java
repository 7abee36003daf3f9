/*
 * Declares the EMV card-trade calls the band service exposes. Each returns an int, and calls that
 * produce data write it into a caller-supplied ByteArrayOutputStream.
 * FenvetixBandService.EmvTradeAdapter implements it.
 */
package com.landicorp.android.landibandb3sdk.services;

import java.io.ByteArrayOutputStream;

public interface EmvOperations {

    int init();

    int clearAids();

    int clearPuks();

    int addAidItem(byte[] item, int index);

    /**
     * The adapter forwards this form with index 0.
     */
    int addAidItem(byte[] item);

    int addPuk(byte[] item);

    int startTrade(int transType, int cardType, byte[] tradeAmount, int timeout, ByteArrayOutputStream stream);

    int continueTrade(int bSelectedAID, ByteArrayOutputStream bufferOut);

    int secondIssuance(byte[] bufferIn, ByteArrayOutputStream bufferOut);

    int getTradeLog(ByteArrayOutputStream bufferOut);

    int getKernelVersion(int esptCode, ByteArrayOutputStream bufferOut);

    int stop();

    int getDolData(byte[] dolIn, ByteArrayOutputStream bufferOut);
}
