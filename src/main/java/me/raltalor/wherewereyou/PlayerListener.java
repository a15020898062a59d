/*
 * Bukkit listener that, when a player quits, passes their UUID, name, world name and block
 * position to the plug-in's player data manager, so the record reflects the moment they left.
 */
package me.raltalor.wherewereyou;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    
    private final WhereWereYou plugin;
    
    public PlayerListener(WhereWereYou plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Record where and when the player was last seen
        Player player = event.getPlayer();
        Location location = player.getLocation();
        // Block coordinates floor the exact position, so a z of -20.3 is saved as -21.
        plugin.getPlayerDataManager().savePlayerData(player.getUniqueId(), player.getName(),
            location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
