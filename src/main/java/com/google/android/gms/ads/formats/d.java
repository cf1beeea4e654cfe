/*
 * Immutable value with five settings, built only through the nested builder a. Builder defaults
 * are false, -1, false, 1 and null.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.internal.ads.cm;

@cm
public final class d {

    private final boolean a;
    private final int b;
    private final boolean c;
    private final int d;
    private final com.google.android.gms.ads.k e;

    private d(a builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        // The letters cross here: the builder's int field e feeds d and its k field d feeds e.
        this.d = builder.e;
        this.e = builder.d;
    }

    public final boolean a() {
        return this.a;
    }

    public final int b() {
        return this.b;
    }

    public final boolean c() {
        return this.c;
    }

    public final int d() {
        return this.d;
    }

    public final com.google.android.gms.ads.k e() {
        return this.e;
    }

    /**
     * Builder for {@link d} objects.
     **/
    public static final class a {

        private boolean a = false;

        private int b = -1;

        private boolean c = false;

        private int e = 1;

        private com.google.android.gms.ads.k d;

        /**
         * Setters are told apart only by parameter type: a(boolean) sets a, a(int) sets b,
         * b(boolean) sets c, b(int) sets e, and a(k) sets d.
         */
        public final a a(boolean value) {
            this.a = value;
            return this;
        }

        public final a a(int value) {
            this.b = value;
            return this;
        }

        public final a b(boolean value) {
            this.c = value;
            return this;
        }

        public final a b(int value) {
            this.e = value;
            return this;
        }

        public final a a(com.google.android.gms.ads.k value) {
            this.d = value;
            return this;
        }

        /**
         * Builds a {@link d} object
         */
        public final d a() {
            // Example: new d.a().b(2).a() yields d() == 2, while b() keeps the default -1.
            return new d(this);
        }
    }
}
