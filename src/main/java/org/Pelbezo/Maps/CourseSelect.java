/*
 * Builds the paged course list from the .course files in path and hands the picked name to a
 * per-player callback. gui stores the callback and the page, then fills a 54-slot inventory.
 * onInvClick reacts only to inventories with the SELECT_TITLE title from players who have a
 * callback: an arrow reopens gui one page over, and any other item stores its name and calls back.
 */
package org.Pelbezo.Maps;

import static org.BrateDex.Core.Core.messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Input;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Lists the courses in path, 45 a page; a click on one stores its name in selected and runs the
 * callback.
 */
public class CourseSelect implements Listener {

	public static String path;
	public static HashMap<Player, String> selected = new HashMap<Player, String>();
	private static HashMap<Player, Callable<?>> callbacks = new HashMap<Player, Callable<?>>();
	private static HashMap<Player, Integer> pages = new HashMap<Player, Integer>();

	public static void gui(Player p, int page, Callable<?> callback) {
		callbacks.put(p, callback);
		pages.put(p, page);
		List<String> names = new ArrayList<String>();
		// Only .course files count, and they are shown without the suffix: "Alpha.course" becomes
		// "Alpha".
		for (File f : new File(path).listFiles())
			if (f.getName().endsWith(".course"))
				names.add(f.getName().substring(0, f.getName().length() - ".course".length()));
		Collections.sort(names);
		Inventory inv = Bukkit.createInventory(null, 54, messages.get("SELECT_TITLE"));
		// Page 1 of 50 names shows names 45 to 49 in slots 0 to 4.
		for (int i = 0; i < 45 && page * 45 + i < names.size(); i++)
			inv.setItem(i, Input.named(Material.PAPER, names.get(page * 45 + i)));
		if (page > 0)
			inv.setItem(45, Input.named(Material.ARROW, messages.get("PREV_PAGE")));
		// With 90 names, page 0 gets Next and page 1 does not, since 90 is not above 90.
		if (names.size() > (page + 1) * 45)
			inv.setItem(53, Input.named(Material.ARROW, messages.get("NEXT_PAGE")));
		p.openInventory(inv);
	}

	@EventHandler
	public void onInvClick(InventoryClickEvent e) throws Exception {
		Player p = (Player) e.getWhoClicked();
		if (!e.getInventory().getName().equals(messages.get("SELECT_TITLE")) || !callbacks.containsKey(p))
			return;
		e.setCancelled(true);
		ItemStack item = e.getCurrentItem();
		if (item == null)
			return;
		// Only slots 45 and 53 of the bottom row hold items, and empty slots returned above, so
		// any other slot here is 53.
		if (e.getSlot() >= 45) {
			gui(p, pages.get(p) + (e.getSlot() == 45 ? -1 : 1), callbacks.get(p));
		} else {
			selected.put(p, item.getItemMeta().getDisplayName());
			callbacks.get(p).call();
		}
	}
}
