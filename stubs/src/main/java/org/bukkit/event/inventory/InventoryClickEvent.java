// Stand-in of Bukkit's InventoryClickEvent: a click on a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit, slot and item here always belong to this one inventory, never the player's own.
 */
public class InventoryClickEvent extends Event {
	private final Player who;
	private final Inventory inventory;
	private final int slot;
	private final InventoryAction action;
	private boolean cancelled;

	public InventoryClickEvent(Player who, Inventory inventory, int slot, InventoryAction action) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
		this.action = action;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public int getSlot() {
		return slot;
	}

	public InventoryAction getAction() {
		return action;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
