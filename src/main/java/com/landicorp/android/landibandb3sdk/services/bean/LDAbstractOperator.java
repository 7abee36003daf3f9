package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Message;

/**
 * One request to the band service: createMessage builds the request, the service answers with a
 * reply Message, and processMessage reads the result from it. isLegal is checked first; an illegal
 * operator is not sent.
 */
public abstract class LDAbstractOperator {

    /**
     * Builds a new Message on each call, with what holding the request code.
     */
    public abstract Message createMessage();

    /**
     * Receives the service's reply; an empty body means the reply is ignored.
     */
    public abstract void processMessage(Message result);

    public abstract boolean isLegal();
}
