// Stand-in of the Bukkit API's Server that also plays the server's part: loads the plug-in from plugin.yml,
// lets players join, leave and type commands, and prints what they are sent.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, where Server is an interface implemented by the server software, this class is
 * itself the harness: it loads one plug-in and simulates players from text lines.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    /**
     * Keyed by the exact name, so getPlayer finds only exact, case-sensitive matches, while
     * Bukkit's getPlayer also matches case-insensitively and by name prefix.
     */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<String> output = new ArrayList<>();
    private final JavaPlugin plugin;

    /** Enables the plug-in that plugin.yml names, with the data folder plugins/<name>/ under root. */
    public Server(File root) throws Exception {
        // Only name, main and commands are read from plugin.yml, and the main class needs a public
        // no-argument constructor.
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        for (Object command : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(command.toString(), new PluginCommand(command.toString()));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        // init must come before onEnable so the data folder, logger and commands are in place when
        // the plug-in starts.
        plugin.init(this, name, new File(root, "plugins/" + name), commands);
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public List<String> getOutput() {
        return output;
    }

    public void print(String name, String message) {
        output.add("[" + name + "] " + message);
        System.out.println(output.get(output.size() - 1));
    }

    /** Carries out one line of input, as the README tells. */
    public void handle(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        // Input forms are join <name> <world> <x> <y> <z> <diamonds>, quit <name>, or <player or
        // console> <command> <args...> with the slash optional; a join with fewer than six values
        // throws, which main reports.
        if (words[0].equals("join")) {
            double[] xyz = Arrays.stream(words, 3, 6).mapToDouble(Double::parseDouble).toArray();
            Player player = new Player(this, words[1], new Location(new World(words[2]), xyz[0], xyz[1], xyz[2]));
            player.getInventory().addItem(new ItemStack(Material.DIAMOND, Integer.parseInt(words[6])));
            // Joining under a name already online replaces that player without a quit event.
            players.put(words[1], player);
        } else if (words[0].equals("quit") && players.containsKey(words[1])) {
            pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1])));
        } else {
            // Also reached by quit for a name that is not online, which then prints an unknown
            // player or command line.
            CommandSender sender = words[0].equals("console") ? message -> print("console", message) : players.get(words[0]);
            PluginCommand command = words.length > 1 ? commands.get(words[1].replaceFirst("^/", "")) : null;
            if (sender == null || command == null) {
                print("server", "Unknown player or command: " + line);
            } else {
                // The boolean from onCommand is ignored, whereas Bukkit sends the command's usage
                // text from plugin.yml when it returns false.
                command.getExecutor().onCommand(sender, command, command.getName(), Arrays.copyOfRange(words, 2, words.length));
            }
        }
    }

    /** Every online player quits, as on a real shutdown, then the plug-in is disabled. */
    public void stop() throws ReflectiveOperationException {
        // Iterates over a copy because each quit removes the player from the map.
        for (String name : new ArrayList<>(players.keySet())) {
            handle("quit " + name);
        }
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input or a line that is just stop; an exception from one line is
        // printed and the loop goes on.
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.isBlank()) {
                    server.handle(line);
                }
            } catch (Exception e) {
                server.print("server", "Could not carry out \"" + line + "\": " + e);
            }
        }
        server.stop();
    }
}
