package me.raltalor.wherewereyou;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The data manager must exist before the listener and command are registered, since both reach it
 * through getPlayerDataManager.
 */
public class WhereWereYou extends JavaPlugin {
    
    private PlayerDataManager playerDataManager;
    
    @Override
    public void onEnable() {
        // Plugin startup logic
        getLogger().info("WhereWereYou has been enabled!");
        
        // Save default config if it doesn't exist
        saveDefaultConfig();
        
        // Initialize Data Manager
        playerDataManager = new PlayerDataManager(this);
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        
        // Register command
        getCommand("wherewereyou").setExecutor(new WhereWereYouCommand(this));
    }
    
    @Override
    public void onDisable() {
        // Plugin shutdown logic
        getLogger().info("WhereWereYou has been disabled!");
    }
    
    /**
     * Returns null until onEnable has run.
     */
    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }
}
