// Stand-in for the Paper API: it keeps the messages sent to it.
package org.bukkit.command;

import java.util.*;

import net.kyori.adventure.text.Component;
import org.bukkit.permissions.ServerOperator;

public class CommandSender implements ServerOperator {

    public final List<Component> messages = new ArrayList<>();
    public boolean op;

    public void sendMessage(Component message) { messages.add(message); }
    @Override public boolean isOp() { return op; }
}
