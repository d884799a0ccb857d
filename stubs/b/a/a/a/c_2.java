// Stand-in for the Fabric kit start (short name c_2): a(Context, kits...) starts each kit whose kind
// was not started yet and records it in STARTED (by class, in start order). There is no service
// behind the kits.
package b.a.a.a;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class c_2 {
    public static final Map<Class<? extends Kit>, Kit> STARTED = new LinkedHashMap<Class<? extends Kit>, Kit>();

    private c_2() {
    }

    public static synchronized void a(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (!STARTED.containsKey(kit.getClass())) {
                kit.context = context.getApplicationContext();
                STARTED.put(kit.getClass(), kit);
            }
        }
    }
}
