// Example: the stand-in server loads UntitledAC; Steve runs until the Speed check kicks him, then
// the operator Admin types "ac toggle".
package example;

import java.nio.file.Path;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class Example {

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("."));
        server.loadPlugin();
        Player admin = server.join("Admin");
        admin.op = true;
        Player steve = server.join("Steve");
        for (int x = 1; steve.kickReason == null; x++) server.move(steve, new Location(x, 0, 0));
        server.dispatchCommand(admin, "ac toggle");
        server.shutdown();

        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        admin.messages.forEach(m -> System.out.println("Admin received: " + plain.serialize(m)));
        System.out.println("Steve was kicked: " + plain.serialize(steve.kickReason));
    }
}
