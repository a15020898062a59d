// Stand-in of the Bukkit API: YAML read and written with SnakeYAML, values at dotted paths over nested maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    /** An empty, missing or unreadable file loads as an empty configuration. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // Malformed YAML throws SnakeYAML's unchecked exception past this catch, whereas Bukkit's
        // loadConfiguration logs the error and returns an empty configuration.
        try (Reader reader = new FileReader(file)) {
            Map<String, Object> loaded = new Yaml().load(reader);
            if (loaded != null) {
                config.root = loaded;
            }
        } catch (IOException e) {
            // Leave it empty.
        }
        return config;
    }

    /**
     * Unlike Bukkit, parent folders are not created first, so saving into a missing folder throws.
     */
    public void save(File file) throws IOException {
        try (Writer writer = new FileWriter(file)) {
            new Yaml().dump(root, writer);
        }
    }

    /**
     * deep is ignored and only top-level keys are returned, where Bukkit with deep true also lists
     * every nested path such as a.b.
     */
    public Set<String> getKeys(boolean deep) {
        return root.keySet();
    }

    /**
     * Missing sections on the way are created, e.g. set("a.b", 1) makes {a: {b: 1}}; unlike
     * Bukkit, a null value is stored rather than removing the key, and a non-map value in the way
     * throws ClassCastException instead of being replaced by a section.
     */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        section.put(keys[keys.length - 1], value);
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, 0);
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }
}
