/*
 * Thrown by AdsObject.getNativeMaterial when native_material is null; its message names the ad's
 * search_id.
 */
package com.elvenor.advlib.__remote__.core.proto.throwable;

import com.elvenor.advlib.__remote__.core.coreutils.ADBaseException;

/** An ad without its creative (native material). */
public class NoSuchMaterialException extends ADBaseException {
    public NoSuchMaterialException(String message) {
        super(message);
    }
}
