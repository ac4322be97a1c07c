/*
 * Unchecked decoder exception extending RosetteRuntimeException. Each of its four constructors
 * passes the message and cause straight to the superclass.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rosette.RosetteRuntimeException;

public class InternalDecoderException extends RosetteRuntimeException {
    public InternalDecoderException() {
        super();
    }

    public InternalDecoderException(String msg) {
        super(msg);
    }

    public InternalDecoderException(Throwable cause) {
        super(cause);
    }

    public InternalDecoderException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
