/*
 * Keeps four per-player maps: the reward list, the checkpoint (null for the course), the delete
 * mode and the page. gui fills them, and show redraws the 18-slot inventory from them after each
 * change, so a click only updates the maps and calls show again. Adding goes through Input.item,
 * which closes the menu and reopens it once the player drops an item.
 */
package org.Pelbezo.Maps.Properties;

import static org.BrateDex.Core.Core.disabled;
import static org.BrateDex.Core.Core.enabled;
import static org.BrateDex.Core.Core.messages;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.PLocation;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Listener for the reward editor, on the course's rewards or, through CheckPointRewardSetup, on a
 * checkpoint's. Same layout as the firework editor: rewards in slots 0-8 and controls in the second
 * row. The per-player list in editing is written to the course only when leaving through the back
 * button.
 */
public class RewardSetup implements Listener {

	private static HashMap<Player, Boolean> delmode = new HashMap<Player, Boolean>();
	private static HashMap<Player, Integer> pageStorage = new HashMap<Player, Integer>();
	private static HashMap<Player, List<ItemStack>> editing = new HashMap<Player, List<ItemStack>>();
	/** The checkpoint whose rewards are edited, null for the course's. */
	private static HashMap<Player, PLocation> checkpoint = new HashMap<Player, PLocation>();

	public static void gui(Player p, Parkour course, int page) {
		gui(p, course, page, null);
	}

	/**
	 * Reached from CheckPointRewardSetup; each opening turns delete mode off.
	 */
	static void gui(Player p, Parkour course, int page, PLocation cp) {
		editing.put(p, course.getRewards(cp));
		checkpoint.put(p, cp);
		delmode.put(p, false);
		pageStorage.put(p, page);
		show(p, course);
	}

	private static void show(Player p, Parkour course) {
		int page = pageStorage.get(p);
		List<ItemStack> items = editing.get(p);
		Inventory inv = Bukkit.createInventory(null, 18, messages.get("REWARD_TITLE") + ": " + course.getName());
		// Page 2 of 20 rewards shows indices 18 and 19 in slots 0 and 1.
		for (int i = 0; i < 9 && page * 9 + i < items.size(); i++)
			inv.setItem(i, items.get(page * 9 + i));
		if (page > 0)
			inv.setItem(9, Input.named(Material.ARROW, messages.get("PREV_PAGE")));
		if (items.size() > (page + 1) * 9)
			inv.setItem(17, Input.named(Material.ARROW, messages.get("NEXT_PAGE")));
		inv.setItem(11, Input.named(Material.BARRIER, messages.get(checkpoint.get(p) == null ? "GOTO_SETTINGS" : "GOTO_CPS")));
		inv.setItem(12, Input.named(Material.COMPASS, messages.get("CURRENT_PAGE") + ": " + page));
		inv.setItem(14, Input.named(delmode.get(p) ? Material.SUGAR : Material.SULPHUR,
				messages.get("DEL_MODE") + ": " + (delmode.get(p) ? "§a" + enabled : "§c" + disabled)));
		inv.setItem(15, Input.named(Material.BOOK_AND_QUILL, messages.get("REWARD_ADD")));
		p.openInventory(inv);
	}

	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		final Player p = (Player) e.getWhoClicked();
		// The back button removes the editing entry, so later inventories with this title are
		// ignored until gui runs again.
		if (!e.getInventory().getName().startsWith(messages.get("REWARD_TITLE") + ": ") || !editing.containsKey(p))
			return;
		e.setCancelled(true);
		// Empty slots return here, so a reward slot clicked below always has an index in the list,
		// and an arrow click only comes when that page exists.
		if (e.getCurrentItem() == null)
			return;
		// The course comes from the main menu's editing map, not from the gui call.
		final Parkour course = MainMenu.editing.get(p);
		int slot = e.getSlot();
		if (slot < 9) {
			// For example, slot 2 on page 1 is index 11.
			if (delmode.get(p)) {
				editing.get(p).remove(slot + pageStorage.get(p) * 9);
				show(p, course);
			}
		} else if (slot == 9 || slot == 17) {
			pageStorage.put(p, pageStorage.get(p) + (slot == 9 ? -1 : 1));
			show(p, course);
		} else if (slot == 14) {
			delmode.put(p, !delmode.get(p));
			show(p, course);
		} else if (slot == 15) {
			p.closeInventory();
			Input.item(p, messages.get("REWARD_THROW"), new Callable<Void>() {
				@Override
				public Void call() {
					// The dropped item's copy goes to the end of the list; the course kept by this
					// closure is the one redrawn.
					editing.get(p).add(Input.thrown.get(p));
					show(p, course);
					return null;
				}
			});
		} else if (slot == 11) {
			PLocation cp = checkpoint.get(p);
			// Writes the list back for the checkpoint or, with null, for the course.
			course.setRewards(cp, editing.remove(p));
			MainMenu.saved.put(p, false);
			// saved false makes the main menu show unsaved changes; redirect true marks the close
			// caused by opening the next menu as a switch, not a leaving.
			MainMenu.redirect.put(p, true);
			if (cp == null)
				Settings.gui(p, course);
			else
				CheckPoints.gui(p, course, CheckPoints.page.get(p));
		}
	}
}
