/*
 * Abstract subclass of c with seven abstract accessors: four returning text, one a list of c.b,
 * one a single c.b, and one a j. A nested one-method callback receives instances.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class h extends c {

    public abstract CharSequence b();

    public abstract List<c.b> c();

    public abstract CharSequence d();

    public abstract c.b e();

    public abstract CharSequence f();

    public abstract CharSequence g();

    public abstract com.google.android.gms.ads.j h();

    /**
     * Callback that receives an {@link h}.
     */
    public interface a {

        void a(h ad);
    }
}
