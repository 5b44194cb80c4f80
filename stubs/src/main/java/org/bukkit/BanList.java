// Stand-in for the Paper API: banned names and their reasons.
package org.bukkit;

import java.util.*;

public class BanList {

    public enum Type { NAME }

    public final Map<String, String> reasons = new HashMap<>();

    /**
     * The expiry and source are ignored here, unlike Bukkit, which stores them.
     */
    public void addBan(String target, String reason, Date expires, String source) { reasons.put(target, reason); }
}
