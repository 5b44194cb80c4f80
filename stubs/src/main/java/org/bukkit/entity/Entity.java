// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {

    public Location location;

    public Entity(Location location) { this.location = location; }

    /**
     * Returns the field itself; Paper returns a fresh copy.
     */
    public Location getLocation() { return location; }
}
