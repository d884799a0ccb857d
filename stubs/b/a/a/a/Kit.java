// Stand-in for the Fabric kit base: a kit keeps the context it was started with (null until then).
package b.a.a.a;

import android.content.Context;

public abstract class Kit {
    public Context context;
}
