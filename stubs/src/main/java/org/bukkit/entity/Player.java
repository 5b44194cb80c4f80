// Stand-in for the Paper API: the fields hold what the client reports.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;

public class Player extends LivingEntity {

    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean onGround = true, allowFlight;
    public Component kickReason;
    private final String name;

    public Player(String name) { super(new Location(0, 0, 0)); this.name = name; }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
    public String getName() { return name; }
    public GameMode getGameMode() { return gameMode; }
    public boolean isOnGround() { return onGround; }
    public boolean getAllowFlight() { return allowFlight; }

    /**
     * No kick or quit event fires here, unlike Paper; the reason is just stored.
     */
    public void kick(Component reason) { kickReason = reason; Bukkit.getServer().players.remove(this); }
}
