// Stand-in for the Paper API: a player moves; "to" may be null.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public record PlayerMoveEvent(Player getPlayer, Location getFrom, Location getTo) {
}
