/*
 * Checks that a command string carries the fixed internal URL prefix and wraps it in a processor
 * whose result is a fixed HTML snippet. Any other string is rejected with a ProtocolException.
 */
package com.elvenor.advlib.__remote__.core.magicpto;

import android.support.annotation.NonNull;

import java.net.ProtocolException;

public abstract class ProtoProcessor {
    private static final String PROTOCOL_PREFIX = "http://qukansdk_internal/";

    /**
     * Only the literal prefix is checked. A null cmd fails on startsWith rather than reaching the
     * exception.
     */
    public static ProtoProcessor doHandle(String cmd) throws ProtocolException {
        if (cmd.startsWith("http://qukansdk_internal/")) {
            return new ProtoProcessor.CommandProtoProcessor(cmd);
        } else {
            throw new ProtocolException("aiclkdp protocol only");
        }
    }

    public abstract String getProcessingResult();

    private static class CommandProtoProcessor extends ProtoProcessor {
        private String mUrl;
        private String[] mUrlArgs;

        private CommandProtoProcessor(@NonNull String cmd) {
            this.mUrl = "";
            this.mUrl = cmd;
            // Strips every occurrence of the prefix and splits the remainder on "/", so prefix +
            // "a/b" yields ["a", "b"].
            this.mUrlArgs = this.mUrl.replace("http://qukansdk_internal/", "").split("/");
        }

        @Override
        public String getProcessingResult() {
            return "<h1>No processor</h1>";
        }
    }
}
