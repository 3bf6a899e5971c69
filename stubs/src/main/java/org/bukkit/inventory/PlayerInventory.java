// Stand-in of Bukkit's PlayerInventory: the 36 slots of a player's inventory.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	public PlayerInventory() {
		super(36, "Inventory");
	}
}
