// Stand-in for the Paper API: the server gives a plug-in its data folder, plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private Path config;
    private Logger logger;

    public void init(Path dataFolder, String name) {
        config = dataFolder.resolve("config.yml");
        logger = Logger.getLogger(name);
    }

    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public Server getServer() { return Bukkit.getServer(); }
    public Logger getLogger() { return logger; }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(config.getParent());
            if (Files.notExists(config)) Files.copy(in, config);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * Rereads config.yml on each call and throws if it is missing; Paper caches the first load and
     * falls back to the jar's defaults.
     */
    public FileConfiguration getConfig() {
        try (InputStream in = Files.newInputStream(config)) {
            return new FileConfiguration(new Yaml().load(in));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
