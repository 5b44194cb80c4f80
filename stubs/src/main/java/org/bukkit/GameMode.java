// Stand-in for the Paper API.
package org.bukkit;

/**
 * Bukkit also has ADVENTURE and lists CREATIVE first.
 */
public enum GameMode { SURVIVAL, CREATIVE, SPECTATOR }
