/*
 * Detects suspicious movement, combat and fall-damage patterns for players and counts per-player
 * flags for each cheat category in in-memory maps keyed by UUID. Bukkit event handlers run the
 * checks and pass hits to flagPlayer, which raises the matching count, logs the alert, sends it to
 * online operators who have not muted alerts, and kicks (optionally name-banning) once the count
 * reaches the configured threshold. The move handler and teleport handler share lastLocations as
 * the baseline for distance checks, and the quit handler clears every per-player entry. onEnable
 * must run first so prefix, threshold, action and listener registration exist.
 */
package me.xen.untitled1;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.permissions.ServerOperator;
import org.bukkit.plugin.java.JavaPlugin;

public final class Untitled1 extends JavaPlugin implements Listener {

    /**
     * Flag counts per cheat category; a missing entry means zero, and an entry is removed when the
     * threshold is hit or the player quits.
     */
    private Map<UUID, Integer> flightFlags = new HashMap<>();
    private Map<UUID, Integer> speedFlags = new HashMap<>();
    private Map<UUID, Integer> noFallFlags = new HashMap<>();
    private Map<UUID, Integer> jesusFlags = new HashMap<>();
    private Map<UUID, Integer> killAuraFlags = new HashMap<>();

    /**
     * Alert opt-out per player; a missing entry means alerts are on, so only players who have used
     * /ac toggle have entries.
     */
    private Map<UUID, Boolean> toggleMap = new HashMap<>();

    private Map<UUID, Location> lastLocations = new HashMap<>();

    private Component prefix;

    private int flagThreshold; // configurable flag limit
    private String action;     // configurable action on flag limit reached

    /**
     * Each limit is compared against blocks moved, or blocks between feet positions, within a
     * single event.
     */
    private final double MAX_VERTICAL_SPEED = 1.2;
    private final double MAX_HORIZONTAL_SPEED = 0.9;
    private final double MAX_REACH = 4.5;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only when no file exists there, so
        // getConfig has values to read.
        this.saveDefaultConfig();

        prefix = Component.text()
                .append(Component.text("["))
                .append(Component.text("UntitledAC", NamedTextColor.RED, TextDecoration.BOLD))
                .append(Component.text("] "))
                .build();

        this.flagThreshold = getConfig().getInt("flagThreshold", 5);
        // Lowercased so "BAN" or "Ban" also bans; any value other than "ban" only kicks.
        this.action = getConfig().getString("action", "kick").toLowerCase();

        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("UntitledAC AntiCheat enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("UntitledAC AntiCheat disabled.");
    }

    private boolean isMessagesEnabled(Player player) {
        return toggleMap.getOrDefault(player.getUniqueId(), true);
    }

    /**
     * Example with threshold 5: the fourth call shows 4/5, the fifth reaches 5 >= 5 and kicks,
     * then the entry is removed so a later flag in that category starts again at 1. Other
     * categories keep their counts.
     */
    private void flagPlayer(Player player, Map<UUID, Integer> flagsMap, String cheatType) {
        UUID uuid = player.getUniqueId();
        int flags = flagsMap.getOrDefault(uuid, 0) + 1;
        flagsMap.put(uuid, flags);

        Component msg = Component.text()
                .append(prefix)
                .append(Component.text("flagged " + cheatType + " ", NamedTextColor.GRAY))
                .append(Component.text(player.getName() + " ", NamedTextColor.RED))
                .append(Component.text(flags + "/" + flagThreshold, NamedTextColor.RED))
                .build();

        // Plain-text serialization drops colors and styling for the console log.
        Bukkit.getLogger().warning(PlainTextComponentSerializer.plainText().serialize(msg));

        Bukkit.getOnlinePlayers().stream()
                .filter(ServerOperator::isOp)
                .filter(this::isMessagesEnabled)
                .forEach(op -> op.sendMessage(msg));

        if (flags >= flagThreshold) {
            if ("ban".equals(action)) {
                // Null expiry makes the name ban permanent; it is added before the kick so it
                // already stands when the player is removed.
                Bukkit.getServer().getBanList(BanList.Type.NAME).addBan(
                        player.getName(),
                        "Kicked For Cheating (" + cheatType + ")",
                        null, null);
            }
            player.kick(Component.text("Kicked For Cheating (" + cheatType + ")", NamedTextColor.RED));

            flagsMap.remove(uuid); // reset after kick/ban
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // This early return also skips the lastLocations update below.
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) return;

        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null) return;

        // The first move event falls back to "from". The map is then updated before the distances
        // are computed, so each later event is measured against the last move's or teleport's end.
        Location lastLoc = lastLocations.getOrDefault(player.getUniqueId(), from);
        lastLocations.put(player.getUniqueId(), to);

        // Fly detection: large upward step while not on the ground
        double yDiff = to.getY() - from.getY();
        // Uses this event's own from/to, unlike the speed check, which measures from the stored
        // baseline.
        if (yDiff > 1.0 && !player.isOnGround()) {
            flagPlayer(player, flightFlags, "Flight");
        }

        // Speed detection: distance moved since the last recorded location
        double dx = to.getX() - lastLoc.getX();
        double dy = to.getY() - lastLoc.getY();
        double dz = to.getZ() - lastLoc.getZ();
        // Example: dx 0.6 and dz 0.8 give horiz 1.0, which exceeds 0.9 and flags; a single event
        // can add both a vertical and a horizontal flag to speedFlags.
        double horiz = Math.sqrt(dx * dx + dz * dz);
        if (dy > MAX_VERTICAL_SPEED) {
            flagPlayer(player, speedFlags, "Speed (Vertical)");
        }
        if (horiz > MAX_HORIZONTAL_SPEED) {
            flagPlayer(player, speedFlags, "Speed (Horizontal)");
        }

        // Jesus detection: check if standing over water/lava
        if (isWalkingOnWater(to)) {
            // Flags on every move event while the condition holds, so standing still on a liquid
            // surface can reach the threshold quickly.
            flagPlayer(player, jesusFlags, "Jesus");
        }
    }

    private boolean isWalkingOnWater(Location loc) {
        // Cloned so subtracting does not alter the event's destination location.
        Location feet = loc.clone().subtract(0, 0.1, 0); // block under player's feet
        Block block = feet.getBlock();
        String matName = block.getType().name().toLowerCase();
        // This matches any material whose name contains either word, not just the plain liquid
        // blocks.
        // Feet in that same liquid mean the player swims.
        return (matName.contains("water") || matName.contains("lava")) && loc.getBlock().getType() != block.getType();
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent e) {
        // Resets the baseline to the teleport target so the jump is not measured as horizontal or
        // vertical speed on the next move.
        lastLocations.put(e.getPlayer().getUniqueId(), e.getTo());
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        Entity victim = event.getEntity();

        // Only direct player hits count; for projectiles the damager is the projectile itself.
        if (!(damager instanceof Player attacker)) return;

        if (victim instanceof LivingEntity || victim instanceof ArmorStand) {
            // Distance between feet positions, so height differences between attacker and victim
            // add to the measured reach.
            double reach = attacker.getLocation().distance(victim.getLocation());
            if (reach > MAX_REACH) {
                flagPlayer(attacker, killAuraFlags, "KillAura");
            }
        }
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent e) {
        Player p = e.getPlayer();
        // isFlying is true when the player is switching into flight, so this fires only on
        // starting to fly without permission.
        if (!p.getAllowFlight() && e.isFlying()) {
            flagPlayer(p, flightFlags, "Flight");
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        // Clearing lastLocations means the next session's first move falls back to that event's
        // from location.
        UUID uuid = e.getPlayer().getUniqueId();
        flightFlags.remove(uuid);
        speedFlags.remove(uuid);
        noFallFlags.remove(uuid);
        jesusFlags.remove(uuid);
        killAuraFlags.remove(uuid);
        toggleMap.remove(uuid);
        lastLocations.remove(uuid);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player player)) return;

        // Basic NoFall detection - flag when fall damage was cancelled
        if (e.getCause() == EntityDamageEvent.DamageCause.FALL && e.isCancelled()) {
            flagPlayer(player, noFallFlags, "NoFall");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("ac")) {
            if (sender instanceof Player player) {
                if (args.length == 1 && args[0].equalsIgnoreCase("toggle")) {
                    UUID uuid = player.getUniqueId();
                    // Alerts default to on, so the first toggle turns them off.
                    boolean current = toggleMap.getOrDefault(uuid, true);
                    toggleMap.put(uuid, !current);

                    // Derived from !current, which is the newly stored value.
                    String status = !current ? "enabled" : "disabled";
                    Component msg = prefix.append(Component.text(" AntiCheat messages " + status + ".", NamedTextColor.GRAY));
                    player.sendMessage(msg);

                    return true;
                }

                // Any other argument list shows this usage and still returns true, so Bukkit does
                // not print its own usage text.
                player.sendMessage(prefix.append(Component.text(" Usage: /ac toggle", NamedTextColor.GRAY)));
                return true;
            } else {
                sender.sendMessage(Component.text("Only players can run this command."));
                return true;
            }
        }
        // False is returned only for commands other than "ac".
        return false;
    }
}
