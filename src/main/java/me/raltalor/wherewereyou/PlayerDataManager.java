/*
 * Keeps each player's last recorded name, time, world and block coordinates both in memory and in
 * a playerdata.yml file in the plugin's data folder. The constructor loads every entry from that
 * file into two maps. One map is keyed by UUID and holds the record, and the other maps a
 * lower-cased name to a UUID. savePlayerData updates both maps, writes the same fields under the
 * UUID's section and saves the whole file. Reads go only to the maps, not to the file.
 */
package me.raltalor.wherewereyou;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerDataManager {
    
    private final WhereWereYou plugin;
    private final Map<UUID, PlayerData> playerDataMap = new HashMap<>();
    /**
     * Names are stored lower-cased so lookups ignore case; if two UUIDs are saved under the same
     * name, the later put wins.
     */
    private final Map<String, UUID> nameToUUID = new HashMap<>();
    private File dataFile;
    private YamlConfiguration dataConfig;
    
    public PlayerDataManager(WhereWereYou plugin) {
        this.plugin = plugin;
        loadData();
    }
    
    /**
     * Each field is written under "<uuid>.<field>" and the file is saved on every call; if saving
     * fails, only a warning is logged and the in-memory maps still hold the new values.
     */
    public void savePlayerData(UUID uuid, String name, String world, int x, int y, int z) {
        PlayerData data = new PlayerData(name, System.currentTimeMillis(), world, x, y, z);
        playerDataMap.put(uuid, data);
        nameToUUID.put(name.toLowerCase(), uuid);
        
        // Save to file
        dataConfig.set(uuid + ".name", name);
        dataConfig.set(uuid + ".lastSeen", System.currentTimeMillis());
        dataConfig.set(uuid + ".world", world);
        dataConfig.set(uuid + ".x", x);
        dataConfig.set(uuid + ".y", y);
        dataConfig.set(uuid + ".z", z);
        
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save player data!");
        }
    }
    
    public PlayerData getPlayerData(UUID uuid) {
        return playerDataMap.get(uuid);
    }
    
    public UUID getUUIDByName(String name) {
        return nameToUUID.get(name.toLowerCase());
    }
    
    /**
     * Creates the folder and an empty file if none exists, so loadConfiguration always has a file
     * to read; getKeys(false) yields only the top-level keys, one per stored player.
     */
    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        if (!dataFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("Could not create playerdata.yml!");
            }
        }
        
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        
        for (String uuidStr : dataConfig.getKeys(false)) {
            // Each top-level key must be a UUID string, because UUID.fromString throws
            // IllegalArgumentException for any other text.
            UUID uuid = UUID.fromString(uuidStr);
            String name = dataConfig.getString(uuidStr + ".name");
            // getLong and getInt give 0 for a missing field.
            long lastSeen = dataConfig.getLong(uuidStr + ".lastSeen");
            String world = dataConfig.getString(uuidStr + ".world");
            int x = dataConfig.getInt(uuidStr + ".x");
            int y = dataConfig.getInt(uuidStr + ".y");
            int z = dataConfig.getInt(uuidStr + ".z");
            
            PlayerData data = new PlayerData(name, lastSeen, world, x, y, z);
            playerDataMap.put(uuid, data);
            nameToUUID.put(name.toLowerCase(), uuid);
        }
    }
}
