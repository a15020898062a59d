// Stand-in of the Bukkit API: the plug-in's base class, set up by the stand-in Server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private Logger logger;
    private YamlConfiguration config;

    /** Called by the Server before onEnable. */
    public final void init(Server server, String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * A plain Logger named after the plug-in, where Bukkit's PluginLogger prefixes each message
     * with the plug-in name.
     */
    public Logger getLogger() {
        return logger;
    }

    /** Returns null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        // A config.yml missing from the jar gives a null stream, and Files.copy then throws
        // NullPointerException past this catch, while Bukkit's saveResource throws
        // IllegalArgumentException.
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.warning(e.toString());
        }
    }

    public YamlConfiguration getConfig() {
        // Unlike Bukkit, whose getConfig also loads the jar's config.yml as defaults so a key left
        // out of the data folder's file still reads the jar's value, here such a key gives 0 or
        // the caller's default.
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }
}
