package me.raltalor.wherewereyou;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WhereWereYouTest {

    @TempDir
    Path dir;

    /** alice has left, bob is online with these diamonds. */
    private Server start(String config, int diamonds) throws Exception {
        // A given config is written before the server starts, so the plug-in finds the file and
        // does not copy its defaults over it.
        if (config != null) {
            Files.createDirectories(dir.resolve("plugins/WhereWereYou"));
            Files.writeString(dir.resolve("plugins/WhereWereYou/config.yml"), config);
        }
        Server server = new Server(dir.toFile());
        // alice joins at 10.5, 64, -20.3 with no diamonds and quits at once, so her record exists
        // before bob acts.
        server.handle("join alice world 10.5 64 -20.3 0");
        server.handle("quit alice");
        server.handle("join bob world 0 0 0 " + diamonds);
        return server;
    }

    private static String bob(Server server, String args) throws Exception {
        server.handle("bob /wherewereyou " + args);
        // Returns only the newest output line, which carries the "[bob] " prefix.
        return server.getOutput().get(server.getOutput().size() - 1);
    }

    private static boolean has(Server server, int diamonds) {
        return server.getPlayer("bob").getInventory().containsAtLeast(new ItemStack(Material.DIAMOND), diamonds);
    }

    @Test
    void startWritesDefaultsAndRegistersTheCommand() throws Exception {
        Server server = start(null, 0);
        assertTrue(Files.readString(dir.resolve("plugins/WhereWereYou/config.yml")).contains("cost-third: 20"));
        assertTrue(bob(server, "").endsWith("Usage: /wherewereyou <player>"));
    }

    @Test
    void quitRecordsWhereThePlayerWas() throws Exception {
        start(null, 0);
        String data = Files.readString(dir.resolve("plugins/WhereWereYou/playerdata.yml"));
        // x 10.5 is stored as block 10 and z -20.3 as block -21.
        assertTrue(data.matches("(?s).*name: alice.*world: world.*x: 10.*y: 64.*z: -21.*"), data);
    }

    @Test
    void restartLoadsRecordsAndFindsNamesInAnyCase() throws Exception {
        // stop also makes bob quit, then a second server reads the same folder, so the record must
        // survive a restart.
        start(null, 0).stop();
        Server server = new Server(dir.toFile());
        server.handle("join bob world 0 0 0 5");
        bob(server, "ALICE");
        assertTrue(bob(server, "confirm").contains("Location: 10, 64, -21"));
    }

    @Test
    void requestShowsCostAndChoices() throws Exception {
        String shown = bob(start(null, 14), "alice");
        // The defaults charge 5 for the first of 3 daily lookups, and bob holds 14.
        assertTrue(shown.contains("Cost: 5 Diamonds (Lookup #1/3)\n\n [✔ ACCEPT]     [✘ DECLINE]"), shown);
    }

    @Test
    void confirmTakesDiamondsAndShowsTheRecord() throws Exception {
        Server server = start(null, 14);
        bob(server, "alice");
        String shown = bob(server, "confirm");
        assertTrue(shown.matches("(?s).*Player: alice\nLast seen: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\nWorld: world\n"
            + "Location: 10, 64, -21\nLookups remaining today: 2\n.*"), shown);
        // 14 diamonds less the 5 paid leaves exactly 9.
        assertTrue(has(server, 9) && !has(server, 10));
        // Right after a confirmed lookup the cooldown blocks a new request, with 60s shown as the
        // wait.
        assertTrue(bob(server, "alice").endsWith("Please wait §e60s §cbefore looking up another player!"));
    }

    @Test
    void declineTakesNothing() throws Exception {
        Server server = start(null, 14);
        assertTrue(bob(server, "decline").endsWith("No pending lookup to decline!"));
        bob(server, "alice");
        assertTrue(bob(server, "decline").endsWith("No diamonds were taken."));
        assertTrue(bob(server, "confirm").endsWith("No pending lookup to confirm!"));
        assertTrue(has(server, 14));
    }

    @Test
    void settingsComeFromTheDataFolder() throws Exception {
        // Only three keys are set; with a limit of 1 the second request for alice is refused.
        Server server = start("cooldown-seconds: 0\nmax-lookups-per-day: 1\ncost-first: 2\n", 2);
        assertTrue(bob(server, "alice").contains("Cost: 2 Diamonds (Lookup #1/1)"));
        bob(server, "confirm");
        assertTrue(bob(server, "alice").endsWith("1 times today!"));
    }

    @Test
    void requestsAreRefused() throws Exception {
        Server server = start(null, 4);
        server.handle("console /wherewereyou alice");
        assertTrue(server.getOutput().contains("[console] Only players can use this command!"));
        assertTrue(bob(server, "carol").endsWith("§chas never been on this server!"));
        assertTrue(bob(server, "alice").endsWith("§e5 diamonds §cto do this lookup!"));
    }

    @Test
    void costRisesPerTargetUntilTheLimit() throws Exception {
        // No cooldown lets three lookups run back to back: 5, 10 and 20 take 35 of bob's 40
        // diamonds, leaving 5.
        Server server = start("cooldown-seconds: 0\n", 40);
        server.handle("join carl world 0 0 0 0");
        server.handle("quit carl");
        for (String cost : new String[] {"5 Diamonds (Lookup #1/3)", "10 Diamonds (Lookup #2/3)", "20 Diamonds (Lookup #3/3)"}) {
            assertTrue(bob(server, "alice").contains(cost), cost);
            bob(server, "confirm");
        }
        assertTrue(has(server, 5) && !has(server, 6));
        assertTrue(bob(server, "alice").endsWith("§ealice §c3 times today!"));
        // Counts are kept per target, so carl still starts at lookup #1.
        assertTrue(bob(server, "carl").contains("5 Diamonds (Lookup #1/3)"));
    }

    @Test
    void confirmChecksDiamondsAgain() throws Exception {
        Server server = start(null, 5);
        bob(server, "alice");
        // Removing one diamond after the request leaves 4, short of the 5 quoted.
        server.getPlayer("bob").getInventory().removeItem(new ItemStack(Material.DIAMOND, 1));
        assertTrue(bob(server, "confirm").endsWith("You no longer have enough diamonds!"));
        assertTrue(has(server, 4));
        // The refused confirm also drops the pending lookup.
        assertTrue(bob(server, "confirm").endsWith("No pending lookup to confirm!"));
    }
}
