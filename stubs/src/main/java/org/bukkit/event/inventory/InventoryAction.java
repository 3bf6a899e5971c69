// Stand-in of Bukkit's InventoryAction: the actions of a left, right and shift click.
package org.bukkit.event.inventory;

public enum InventoryAction {
	PICKUP_ALL, PICKUP_HALF, MOVE_TO_OTHER_INVENTORY
}
