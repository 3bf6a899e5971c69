package org.Pelbezo.Maps.Setup;

import static org.BrateDex.Core.Core.messages;

import java.io.IOException;
import java.util.HashMap;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.Properties.CheckPoints;
import org.Pelbezo.Maps.Properties.Settings;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * The editor's main menu: the course's settings, its checkpoints, and Save, which writes the course
 * to its file. The maps below are shared by the editors.
 */
public class MainMenu implements Listener {

	/** The course being edited. */
	public static HashMap<Player, Parkour> editing = new HashMap<Player, Parkour>();
	/** True while a menu switch closes an editor's inventory, so that the close is no leaving. */
	public static HashMap<Player, Boolean> redirect = new HashMap<Player, Boolean>();
	/** False while the course holds changes not yet written to its file. */
	public static HashMap<Player, Boolean> saved = new HashMap<Player, Boolean>();
	/** Holds the player while a "save changes" prompt of the settings menu is pending. */
	public static HashMap<Player, Boolean> skipping = new HashMap<Player, Boolean>();

	public static void gui(Player p, Parkour course) {
		editing.put(p, course);
		if (!redirect.containsKey(p))
			redirect.put(p, false);
		Inventory inv = Bukkit.createInventory(null, 9, messages.get("MAIN_TITLE") + ": " + course.getName());
		inv.setItem(2, Input.named(Material.BOOK_AND_QUILL, messages.get("MAIN_SETTINGS")));
		inv.setItem(4, Input.named(Material.EYE_OF_ENDER, messages.get("MAIN_CPS")));
		inv.setItem(6, Input.named(saved.get(p) ? Material.EMERALD_BLOCK : Material.REDSTONE_BLOCK, messages.get("SAVE")
				+ ": " + (saved.get(p) ? "§a" + messages.get("SAVED") : "§c" + messages.get("UNSAVED"))));
		p.openInventory(inv);
	}

	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!e.getInventory().getName().startsWith(messages.get("MAIN_TITLE") + ": "))
			return;
		e.setCancelled(true);
		Parkour course = editing.get(p);
		if (e.getSlot() == 2) {
			redirect.put(p, true);
			Settings.gui(p, course);
		} else if (e.getSlot() == 4) {
			redirect.put(p, true);
			CheckPoints.gui(p, course, 0);
		} else if (e.getSlot() == 6) {
			try {
				course.save();
				saved.put(p, true);
				p.sendMessage(Core.prefix + course.getName() + " saved.");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			redirect.put(p, true);
			gui(p, course);
		}
	}

	/**
	 * The settings menu resets redirect when it closes; this resets it when any other inventory
	 * closes, so that a switch away from another menu does not pass on to the next settings close.
	 */
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		if (!e.getInventory().getName().contains("Settings"))
			redirect.put((Player) e.getPlayer(), false);
	}
}
