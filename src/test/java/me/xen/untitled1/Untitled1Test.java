/*
 * Drives the UntitledAC plug-in through the stub Server. Before each test, start() loads the
 * plug-in over a fresh temporary folder, joins the operator Op and the player Cheater, and clears
 * LOG. Each test then fires events or commands and compares Op's messages, the log, a kick reason
 * or the ban list with fixed text. A root-logger handler copies each log record into LOG as its
 * level and raw message.
 */
package me.xen.untitled1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.*;
import java.util.*;
import java.util.logging.*;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class Untitled1Test {

    static final List<String> LOG = new ArrayList<>();

    static {
        Logger.getLogger("").addHandler(new StreamHandler() {
            @Override public void publish(LogRecord record) { LOG.add(record.getLevel() + " " + record.getMessage()); }
        });
    }

    @TempDir Path dir;
    Server server;
    Player op;
    Player cheater;

    @BeforeEach
    void start() throws Exception {
        LOG.clear();
        server = new Server(dir);
        server.loadPlugin();
        op = server.join("Op");
        op.op = true;
        cheater = server.join("Cheater");
    }

    void fly() throws Exception { server.callEvent(new PlayerToggleFlightEvent(cheater, true)); }

    static String said(CommandSender sender) {
        // Gives one line per message, in the order sent, and an empty string when there are no
        // messages.
        return String.join("\n", sender.messages.stream().map(PlainTextComponentSerializer.plainText()::serialize).toList());
    }

    @Test
    void startWritesTheConfigThatTheNextEnableReads() throws Exception {
        // This works only because the first start created plugins/UntitledAC. The file replaces
        // that config, so the next enable reads a threshold of 2 and the Ban action.
        Files.writeString(dir.resolve("plugins/UntitledAC/config.yml"), "flagThreshold: 2\naction: Ban\n");
        server.shutdown();
        assertEquals(List.of("INFO UntitledAC AntiCheat enabled.", "INFO UntitledAC AntiCheat disabled."), LOG);
        start();
        fly();
        fly();
        // Two flights meet the threshold of 2, and Ban puts the reason in the name ban list
        // instead of only kicking.
        assertEquals("Kicked For Cheating (Flight)", server.getBanList(BanList.Type.NAME).reasons.get("Cheater"));
    }

    @Test
    void movesFlagFlightSpeedAndJesusOutsideCreativeAndSpectator() throws Exception {
        // Blocks are keyed by floored coordinates, so (1, 1, 0.5) sits over the water cell (1, 0,
        // 0) and (1, 1, 1.2) over the lava cell (1, 0, 1).
        server.blocks.put(List.of(1, 0, 0), Material.WATER);
        server.blocks.put(List.of(1, 0, 1), Material.LAVA);
        cheater.onGround = false;
        // Rising 1.5 while not on the ground is expected to give both the Flight flag and the
        // Speed (Vertical) flag.
        server.move(cheater, new Location(0, 1.5, 0));
        cheater.onGround = true;
        server.move(cheater, new Location(1, 1.5, 0));
        server.move(cheater, new Location(1, 1, 0.5));
        server.move(cheater, new Location(1, 1, 1.2));
        server.move(cheater, new Location(1, 0.5, 0.5));
        // The teleport must reset the remembered place: the next move is only 0.5 from (50, 0, 0)
        // and raises nothing.
        server.callEvent(new PlayerTeleportEvent(cheater, cheater.location = new Location(50, 0, 0)));
        server.move(cheater, new Location(50, 0, 0.5));
        server.callEvent(new PlayerMoveEvent(cheater, cheater.location, null));
        for (GameMode mode : List.of(GameMode.CREATIVE, GameMode.SPECTATOR)) {
            cheater.gameMode = mode;
            // CREATIVE is ordinal 1 and SPECTATOR is 2, so these jumps go to (9, 9, 0) and (18,
            // 18, 0), yet neither mode may flag.
            server.move(cheater, new Location(9 * mode.ordinal(), 9 * mode.ordinal(), 0));
        }
        // Both Speed variants share one count, going 1/5 then 2/5.
        assertEquals("""
                [UntitledAC] flagged Flight Cheater 1/5
                [UntitledAC] flagged Speed (Vertical) Cheater 1/5
                [UntitledAC] flagged Speed (Horizontal) Cheater 2/5
                [UntitledAC] flagged Jesus Cheater 1/5
                [UntitledAC] flagged Jesus Cheater 2/5""", said(op));
    }

    @Test
    void startingToFlyUnallowedFlagsFlight() throws Exception {
        // Landing (false) and flying while allowed must not flag; only the last call does.
        server.callEvent(new PlayerToggleFlightEvent(cheater, false));
        cheater.allowFlight = true;
        fly();
        cheater.allowFlight = false;
        fly();
        assertEquals("[UntitledAC] flagged Flight Cheater 1/5", said(op));
    }

    @Test
    void cancelledFallDamageFlagsNoFall() throws Exception {
        server.callEvent(new EntityDamageEvent(cheater, DamageCause.FALL, false));
        server.callEvent(new EntityDamageEvent(cheater, DamageCause.FALL, true));
        assertEquals("[UntitledAC] flagged NoFall Cheater 1/5", said(op));
    }

    @Test
    void hitsFromOverReachFlagKillAura() throws Exception {
        // Cheater stands at (0, 0, 0), so the armor stand is 5 away and the plain Entity 9 away,
        // yet only the living target, at about 4.24, flags.
        server.callEvent(new EntityDamageByEntityEvent(cheater, new ArmorStand(new Location(3, 4, 0))));
        server.callEvent(new EntityDamageByEntityEvent(cheater, new LivingEntity(new Location(3, 3, 0))));
        server.callEvent(new EntityDamageByEntityEvent(cheater, new Entity(new Location(9, 0, 0))));
        assertEquals("[UntitledAC] flagged KillAura Cheater 1/5", said(op));
    }

    @Test
    void alertsGoToEachOperatorWithAlertsOnAndAlwaysToTheLog() throws Exception {
        Player quiet = server.join("Quiet");
        quiet.op = true;
        server.dispatchCommand(quiet, "ac toggle");
        server.dispatchCommand(cheater, "ac toggle");
        fly();
        assertEquals("[UntitledAC] flagged Flight Cheater 1/5", said(op));
        // Equal output means Quiet got only its toggle reply, the same one Cheater got, and no
        // alert.
        assertEquals(said(cheater), said(quiet));
        server.dispatchCommand(op, "ac toggle");
        fly();
        // Both flags are logged as warnings, including the one no operator received.
        assertEquals(2, LOG.stream().filter(line -> line.startsWith("WARNING")).count());
    }

    @Test
    void theFifthFlagOfOneTypeKicksAndItsCountStartsAgain() throws Exception {
        for (int i = 0; i < 4; i++) fly();
        // NoFall keeps its own count, so Flight stays at 4/5 until the next call.
        server.callEvent(new EntityDamageEvent(cheater, DamageCause.FALL, true));
        fly();
        assertEquals("Kicked For Cheating (Flight)", PlainTextComponentSerializer.plainText().serialize(cheater.kickReason));
        assertEquals(Map.of(), server.getBanList(BanList.Type.NAME).reasons);
        op.messages.clear();
        fly();
        assertEquals("[UntitledAC] flagged Flight Cheater 1/5", said(op));
    }

    @Test
    void acToggleTurnsAPlayersAlertsOffAndOn() throws Exception {
        server.dispatchCommand(op, "ac toggle");
        server.dispatchCommand(op, "ac toggle");
        // An extra word gets the usage line and leaves the setting unchanged.
        server.dispatchCommand(op, "ac toggle now");
        server.dispatchCommand(server.console, "ac toggle");
        fly();
        assertEquals("""
                [UntitledAC]  AntiCheat messages disabled.
                [UntitledAC]  AntiCheat messages enabled.
                [UntitledAC]  Usage: /ac toggle
                [UntitledAC] flagged Flight Cheater 1/5""", said(op));
        assertEquals("Only players can run this command.", said(server.console));
    }

    @Test
    void aQuitForgetsCountsToggleAndLastPlace() throws Exception {
        fly();
        server.move(cheater, new Location(0.5, 0, 0));
        server.dispatchCommand(op, "ac toggle");
        server.callEvent(new PlayerQuitEvent(cheater));
        server.callEvent(new PlayerQuitEvent(op));
        op = server.join("Op");
        op.op = true;
        cheater = server.join("Cheater");
        cheater.location = new Location(10, 0, 0);
        // A half-block move must not flag here, so the old place (0.5, 0, 0) was forgotten at the
        // quit.
        server.move(cheater, new Location(10.5, 0, 0));
        fly();
        // The count restarted at 1, and Op, toggled off before quitting, gets the alert again.
        assertEquals("[UntitledAC] flagged Flight Cheater 1/5", said(op));
    }
}
