// Stand-in of the Bukkit API: a player's items, counted by material.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Holds only a count per material, with no slots or 64-item stacks as in Bukkit, so any number of
 * diamonds fits.
 */
public class PlayerInventory {
    private final Map<Material, Integer> counts = new EnumMap<>(Material.class);

    /**
     * Returns nothing, while Bukkit's addItem returns the items that did not fit; here every item
     * always fits.
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            counts.merge(item.getType(), item.getAmount(), Integer::sum);
        }
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        return counts.getOrDefault(item.getType(), 0) >= amount;
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int have = counts.getOrDefault(items[i].getType(), 0);
            int taken = Math.min(have, items[i].getAmount());
            counts.put(items[i].getType(), have - taken);
            if (taken < items[i].getAmount()) {
                left.put(i, new ItemStack(items[i].getType(), items[i].getAmount() - taken));
            }
        }
        return left;
    }
}
