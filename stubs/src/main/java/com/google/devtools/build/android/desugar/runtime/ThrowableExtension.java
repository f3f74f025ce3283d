// Stand-in for the desugar runtime's ThrowableExtension (a compiler artefact, not served here): only the members the app calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
