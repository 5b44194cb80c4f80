// Stand-in for the Paper API.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(double getX, double getY, double getZ) {

    @Override public Location clone() { return new Location(getX, getY, getZ); }
    /**
     * Returns a new Location; Bukkit's subtract mutates this one and returns it.
     */
    public Location subtract(double x, double y, double z) { return new Location(getX - x, getY - y, getZ - z); }
    public Block getBlock() { return Bukkit.getServer().getBlockAt((int) Math.floor(getX), (int) Math.floor(getY), (int) Math.floor(getZ)); }
    public double distance(Location o) { return Math.hypot(getX - o.getX, Math.hypot(getY - o.getY, getZ - o.getZ)); }
}
