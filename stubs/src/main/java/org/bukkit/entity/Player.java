// Stand-in of Bukkit's Player: only the members this plug-in calls. The server stand-in
// (standin.ConsolePlayer) implements it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
	void openInventory(Inventory inventory);

	void closeInventory();

	PlayerInventory getInventory();

	Location getLocation();

	boolean teleport(Location location);
}
