// Stand-in of the Bukkit API: whoever can type a command and be sent text.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public interface CommandSender {
    void sendMessage(String message);

    /**
     * Styling and click actions are dropped here, while a real client receives them.
     */
    default void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }
}
