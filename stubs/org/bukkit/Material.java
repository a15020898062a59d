// Stand-in of the Bukkit API: only the material the plug-in uses.
package org.bukkit;

public enum Material {
    DIAMOND
}
