/*
 * Handles the lookup command in two steps. A lookup by name checks the caller's cooldown, whether
 * the target is known, the daily limit for that target and the diamond cost. It then records a
 * pending lookup and sends clickable accept and decline buttons that run the confirm or decline
 * subcommand. Confirm takes the pending target, checks the diamonds again, removes them, starts
 * the cooldown, raises the count and shows the stored location, while decline only drops the
 * pending entry. All state is kept in memory in maps keyed by the looker's UUID, and costs and
 * limits are read from the plugin config each time.
 */
package me.raltalor.wherewereyou;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class WhereWereYouCommand implements CommandExecutor {
    
    private final WhereWereYou plugin;
    /**
     * Counts are held only in memory per looker and target; they start afresh when the server's
     * local date changes, checked when a command comes in.
     */
    private final Map<UUID, Map<UUID, Integer>> lookupCounts = new HashMap<>();
    /**
     * Date the counts belong to; it is compared with today's date at the start of every command.
     */
    private LocalDate countsDate = LocalDate.now();
    /**
     * Time in milliseconds of each player's last confirmed lookup; it is set only in
     * handleConfirm, so a lookup that is never confirmed starts no cooldown.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * One pending target per looker; a new lookup replaces any earlier one that was not answered.
     */
    private final Map<UUID, UUID> pendingConfirmations = new HashMap<>();
    
    public WhereWereYouCommand(WhereWereYou plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The reset comes before everything else, so a lookup requested before midnight and
        // confirmed after it is counted and charged as the first lookup of the new day.
        if (!LocalDate.now().equals(countsDate)) {
            lookupCounts.clear();
            countsDate = LocalDate.now();
        }
        
        // Console and other non-player senders are refused because lookups charge diamonds from a
        // player inventory.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }
        
        // Handle confirmation commands
        if (args.length == 1 && args[0].equalsIgnoreCase("confirm")) {
            return handleConfirm(player);
        }
        
        // With exactly one argument, "confirm" and "decline" in any case are taken as subcommands
        // before being treated as player names.
        if (args.length == 1 && args[0].equalsIgnoreCase("decline")) {
            return handleDecline(player);
        }
        
        if (args.length < 1) {
            player.sendMessage("§cUsage: /wherewereyou <player>");
            return true;
        }
        
        // Check cooldown
        long cooldownMs = plugin.getConfig().getLong("cooldown-seconds", 60) * 1000;
        // A player who has never confirmed a lookup has no entry here, so their first lookup has
        // no wait; the limit is the configured seconds (60 by default) times 1000.
        if (cooldowns.containsKey(player.getUniqueId())) {
            long timeSince = System.currentTimeMillis() - cooldowns.get(player.getUniqueId());
            if (timeSince < cooldownMs) {
                // Rounded up, so 59.1 seconds left shows as 60s and the last second as 1s.
                long remaining = (cooldownMs - timeSince + 999) / 1000;
                player.sendMessage("§cPlease wait §e" + remaining + "s §cbefore looking up another player!");
                return true;
            }
        }
        
        String targetName = args[0];
        PlayerDataManager dataManager = plugin.getPlayerDataManager();
        // Only players the data manager has a record for can be found; null means no record under
        // that name.
        UUID targetUUID = dataManager.getUUIDByName(targetName);
        
        if (targetUUID == null) {
            player.sendMessage("§cPlayer §e" + targetName + " §chas never been on this server!");
            return true;
        }
        
        // Check lookup limit
        lookupCounts.putIfAbsent(player.getUniqueId(), new HashMap<>());
        // Counts are kept per target, so the limit stops repeated lookups of one player, while
        // different targets are separated only by the cooldown.
        Map<UUID, Integer> playerLookups = lookupCounts.get(player.getUniqueId());
        
        int count = playerLookups.getOrDefault(targetUUID, 0);
        int maxLookups = plugin.getConfig().getInt("max-lookups-per-day", 3);
        
        // With the default limit of 3, counts 0, 1 and 2 pass; after the third confirmed lookup
        // the count is 3 and further lookups of that target are refused until the date changes.
        if (count >= maxLookups) {
            player.sendMessage("§cYou've already looked up §e" + targetName + " §c" + maxLookups + " times today!");
            return true;
        }
        
        // Calculate cost
        int cost = getDiamondCost(count);
        
        // Check if player has enough diamonds
        if (!hasDiamonds(player, cost)) {
            // The diamond check here only decides whether to offer the lookup; nothing is taken
            // until confirm.
            player.sendMessage("§cYou need §e" + cost + " diamonds §cto do this lookup!");
            return true;
        }
        
        // Store pending confirmation
        pendingConfirmations.put(player.getUniqueId(), targetUUID);
        
        // Build and send confirmation message
        Component message = Component.text("─────────────────────", NamedTextColor.GOLD)
            .append(Component.newline())
            .append(Component.text("Looking up: ", NamedTextColor.GRAY))
            .append(Component.text(targetName, NamedTextColor.YELLOW, TextDecoration.BOLD))
            .append(Component.newline())
            .append(Component.text("Cost: ", NamedTextColor.GRAY))
            .append(Component.text(cost + " Diamonds", NamedTextColor.AQUA, TextDecoration.BOLD))
            .append(Component.text(" (Lookup #" + (count + 1) + "/" + maxLookups + ")", NamedTextColor.DARK_GRAY))
            .append(Component.newline())
            .append(Component.newline())
            .append(Component.text(" [✔ ACCEPT] ", NamedTextColor.GREEN, TextDecoration.BOLD)
                .clickEvent(ClickEvent.runCommand("/wherewereyou confirm"))
                .hoverEvent(HoverEvent.showText(Component.text("Click to confirm and pay " + cost + " diamonds", NamedTextColor.GREEN))))
            .append(Component.text("   "))
            .append(Component.text(" [✘ DECLINE] ", NamedTextColor.RED, TextDecoration.BOLD)
                .clickEvent(ClickEvent.runCommand("/wherewereyou decline"))
                .hoverEvent(HoverEvent.showText(Component.text("Click to cancel", NamedTextColor.RED))))
            .append(Component.newline())
            .append(Component.text("─────────────────────", NamedTextColor.GOLD));
        
        // The pending entry is already stored, so clicking either button works right away.
        player.sendMessage(message);
        return true;
    }
    
    /**
     * The pending entry is removed first, so a second click on accept finds nothing to confirm.
     * The count and cost are then worked out again from the current maps rather than from what was
     * shown in the offer.
     */
    private boolean handleConfirm(Player player) {
        UUID targetUUID = pendingConfirmations.remove(player.getUniqueId());
        if (targetUUID == null) {
            player.sendMessage("§cNo pending lookup to confirm!");
            return true;
        }
        
        lookupCounts.putIfAbsent(player.getUniqueId(), new HashMap<>());
        Map<UUID, Integer> playerLookups = lookupCounts.get(player.getUniqueId());
        int count = playerLookups.getOrDefault(targetUUID, 0);
        int cost = getDiamondCost(count);
        
        // Check diamonds again (in case they spent them elsewhere)
        if (!hasDiamonds(player, cost)) {
            player.sendMessage("§cYou no longer have enough diamonds!");
            return true;
        }
        
        // Remove diamonds
        removeDiamonds(player, cost);
        
        // Set cooldown
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
        
        // Increment lookup count
        playerLookups.put(targetUUID, count + 1);
        
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(targetUUID);
        // The remaining figure uses the count from before this lookup: with a limit of 3 and count
        // 0 it shows 3 - 0 - 1 = 2.
        int maxLookups = plugin.getConfig().getInt("max-lookups-per-day", 3);
        
        Component result = Component.text("─────────────────────", NamedTextColor.GOLD)
            .append(Component.newline())
            .append(Component.text("Player: ", NamedTextColor.GRAY))
            .append(Component.text(data.getName(), NamedTextColor.YELLOW))
            .append(Component.newline())
            .append(Component.text("Last seen: ", NamedTextColor.GRAY))
            .append(Component.text(data.getLastSeenFormatted(), NamedTextColor.WHITE))
            .append(Component.newline())
            .append(Component.text("World: ", NamedTextColor.GRAY))
            .append(Component.text(data.getWorld(), NamedTextColor.WHITE))
            .append(Component.newline())
            .append(Component.text("Location: ", NamedTextColor.GRAY))
            .append(Component.text(data.getX() + ", " + data.getY() + ", " + data.getZ(), NamedTextColor.WHITE))
            .append(Component.newline())
            .append(Component.text("Lookups remaining today: ", NamedTextColor.GRAY))
            .append(Component.text(String.valueOf(maxLookups - count - 1), NamedTextColor.YELLOW))
            .append(Component.newline())
            .append(Component.text("─────────────────────", NamedTextColor.GOLD));
        
        player.sendMessage(result);
        return true;
    }
    
    private boolean handleDecline(Player player) {
        // remove returns null when nothing was pending, so a decline with no open lookup only gets
        // an error message.
        if (pendingConfirmations.remove(player.getUniqueId()) == null) {
            player.sendMessage("§cNo pending lookup to decline!");
            return true;
        }
        
        player.sendMessage("§cLookup cancelled. No diamonds were taken.");
        return true;
    }
    
    /**
     * The cost is set by how many times this target was already looked up today: 0 reads
     * cost-first (default 5), 1 reads cost-second (default 10), and 2 or more reads cost-third
     * (default 20).
     */
    private int getDiamondCost(int previousLookups) {
        return switch (previousLookups) {
            case 0 -> plugin.getConfig().getInt("cost-first", 5);
            case 1 -> plugin.getConfig().getInt("cost-second", 10);
            default -> plugin.getConfig().getInt("cost-third", 20);
        };
    }
    
    private boolean hasDiamonds(Player player, int amount) {
        // containsAtLeast adds up diamonds across every stack in the inventory, so several partial
        // stacks can together meet the amount.
        return player.getInventory().containsAtLeast(new ItemStack(Material.DIAMOND), amount);
    }
    
    private void removeDiamonds(Player player, int amount) {
        // removeItem takes from as many diamond stacks as it needs to reach the amount.
        player.getInventory().removeItem(new ItemStack(Material.DIAMOND, amount));
    }
}
