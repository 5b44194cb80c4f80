// Stand-in for the Paper API.
package org.bukkit;

public enum Material { AIR, WATER, LAVA }
