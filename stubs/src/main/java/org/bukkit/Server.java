// Stand-in for the Paper server and plugin manager: it loads, runs and feeds the plug-in that
// plugin.yml names, and keeps the online players, the ban list and one world's blocks.
package org.bukkit;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;

import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final List<Player> players = new ArrayList<>();
    public final Map<List<Integer>, Material> blocks = new HashMap<>();
    public final CommandSender console = new CommandSender();
    private final List<Listener> listeners = new ArrayList<>();
    private final BanList banList = new BanList();
    private final Path folder;
    private JavaPlugin plugin;
    private Set<?> commands;

    public Server(Path folder) { this.folder = folder; Bukkit.server = this; }

    public void loadPlugin() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(folder.resolve("plugins").resolve(name), name);
        commands = ((Map<?, ?>) yml.get("commands")).keySet();
        plugin.onEnable();
    }

    public void shutdown() { plugin.onDisable(); }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Paper also lower-cases the label, accepts aliases and sends the usage text when
        // onCommand returns false; none of that happens here.
        return commands.contains(words[0]) && plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Player join(String name) { Player player = new Player(name); players.add(player); return player; }

    public void move(Player player, Location to) throws ReflectiveOperationException {
        callEvent(new PlayerMoveEvent(player, player.location, to));
        // The move is always applied, unlike Paper, which moves the player back when a handler
        // cancels it.
        player.location = to;
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(blocks.getOrDefault(List.of(x, y, z), Material.AIR)); }
    public BanList getBanList(BanList.Type type) { return banList; }
    public Server getPluginManager() { return this; }
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // A handler's exception propagates here; Paper logs it and goes on.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
            }
        }
    }
}
