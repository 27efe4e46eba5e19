package zone.bi.mobile.fingerprint.api.serialize.model;

import java.io.Serializable;
import java.util.HashMap;

/** A map value of a signal. */
public class SerializableMap extends HashMap<String, Serializable> {
    /** Puts a value that is serializable at run time (a boxed primitive or a nested map). */
    public Serializable put(String key, Object value) {
        return super.put(key, (Serializable) value);
    }
}
