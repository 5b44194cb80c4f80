// Stand-in for the Paper API: a player is teleported.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * This is not a PlayerMoveEvent here, unlike Bukkit's subclass.
 */
public record PlayerTeleportEvent(Player getPlayer, Location getTo) {
}
