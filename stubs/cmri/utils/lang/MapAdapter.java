// Stand-in for MapAdapter of the cmri.utils library, which no registry serves: only the members
// this project calls, a map built by chained puts and written as JSON.
package cmri.utils.lang;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class MapAdapter<K, V> {
    private Map<K, V> map = new LinkedHashMap<>();

    /**
     * Keeps the keys in their natural order from then on.
     */
    public MapAdapter<K, V> sort() {
        map = new TreeMap<>(map);
        return this;
    }

    public MapAdapter<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public String toJson() {
        return JsonHelper.toJson(map);
    }
}
