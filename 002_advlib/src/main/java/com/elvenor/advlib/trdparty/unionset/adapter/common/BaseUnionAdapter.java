/*
 * Base for adapters to other ad networks. A network counts as available when its entry class can
 * be loaded by name.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.common;

/** An adapter to another ad network; available when that network's SDK class is present. */
public abstract class BaseUnionAdapter {
    public abstract String getUnionName();

    /** The SDK class whose presence shows the network can be used. */
    protected abstract String getEntryClassName();

    public boolean available() {
        try {
            Class.forName(getEntryClassName());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
