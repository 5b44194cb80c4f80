// Stand-in for the Paper API: the values of a config.yml.
package org.bukkit.configuration.file;

import java.util.Map;

public record FileConfiguration(Map<String, Object> values) {

    /**
     * Keys are looked up flat here, whereas Bukkit splits paths at dots.
     */
    public int getInt(String path, int def) { return values.get(path) instanceof Number n ? n.intValue() : def; }
    public String getString(String path, String def) { return values.getOrDefault(path, def).toString(); }
}
