// Stand-in for the Paper API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerToggleFlightEvent(Player getPlayer, boolean isFlying) {
}
