// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    public LivingEntity(Location location) { super(location); }
}
