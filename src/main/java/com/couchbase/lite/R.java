package com.couchbase.lite;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int errors = 2131820546;
        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886125;

        private string() {
        }
    }
}
