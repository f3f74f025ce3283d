/*
 * Message-only exception type built on ADBaseException, adding no state or behavior of its own.
 */
package com.elvenor.advlib.__remote__.core.coreutils.netutils;

import com.elvenor.advlib.__remote__.core.coreutils.ADBaseException;

public class BufferExceedException extends ADBaseException {

    public BufferExceedException(String message) {
        super(message);
    }
}
