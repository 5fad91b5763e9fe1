package b.b.a.a.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's hit builder (MapBuilder, under the renamed class the code
 * calls; not the real library). a(category, action, label, value) starts an event hit; a() builds it.
 */
public class H {
    private final Map<String, String> fields = new HashMap<String, String>();

    public static H a(String category, String action, String label, Long value) {
        H builder = new H();
        builder.fields.put("&t", "event");
        builder.fields.put("&ec", category);
        builder.fields.put("&ea", action);
        builder.fields.put("&el", label);
        builder.fields.put("&ev", value != null ? String.valueOf(value) : null);
        return builder;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
