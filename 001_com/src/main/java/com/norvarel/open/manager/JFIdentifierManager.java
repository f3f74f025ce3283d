/*
 * An eager singleton holding no state, so getInstance returns the same object on every call.
 */
package com.norvarel.open.manager;

/**
 * Device identifiers from the vendors' identifier services (OAID). No vendor identifier SDK is part
 * of this build, so no OAID is known and getOaid answers "".
 */
public class JFIdentifierManager {
    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    public String getOaid() {
        return "";
    }
}
