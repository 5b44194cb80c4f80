// Stand-in for the Paper API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public record EntityDamageEvent(Entity getEntity, DamageCause getCause, boolean isCancelled) {

    public enum DamageCause { FALL }
}
