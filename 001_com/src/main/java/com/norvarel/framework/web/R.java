package com.norvarel.framework.web;

public final class R {
    public static final class string {
        public static final int app_name = 2131296363;
        public static final int error_ssl_cert_invalid = 2131296421;
    }
}
