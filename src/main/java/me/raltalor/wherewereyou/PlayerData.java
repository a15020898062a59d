/*
 * Immutable snapshot of where and when a player was last seen: name, a timestamp in epoch
 * milliseconds, a world name and whole-number block coordinates, with getters and one method that
 * renders the timestamp as text.
 */
package me.raltalor.wherewereyou;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerData {
    
    private final String name;
    private final long lastSeen;
    private final String world;
    private final int x;
    private final int y;
    private final int z;
    
    public PlayerData(String name, long lastSeen, String world, int x, int y, int z) {
        this.name = name;
        this.lastSeen = lastSeen;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * The date and time of lastSeen in the server's time zone, e.g. 2026-12-12 09:15.
     */
    public String getLastSeenFormatted() {
        // A fresh formatter is made on each call because SimpleDateFormat instances keep internal
        // state and are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lastSeen));
    }
    
    public String getWorld() {
        return world;
    }
    
    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
    
    public int getZ() {
        return z;
    }
}
