// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {

    public ArmorStand(Location location) { super(location); }
}
