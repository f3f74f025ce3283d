/*
 * Holds one ad request's type, slot id, request object, numeric id and ICliBundle as public
 * fields.
 */
package com.selvirel.sdk.video.model;

import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliBundle;

import java.io.Serializable;

public class CpcResponse implements Serializable {
    public int adType;
    public String  adSlotId;
    public AdRequest adRequest;
    public int requestId;
    public ICliBundle iCliBundle;
}
