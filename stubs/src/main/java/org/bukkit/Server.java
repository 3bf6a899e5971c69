// Stand-in of Bukkit's Server: the members Bukkit hands on to it.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Inventory createInventory(InventoryHolder owner, int size, String title);

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	World getWorld(String name);
}
