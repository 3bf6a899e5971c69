/*
 * Runs a per-player editor for a parkour course's firework effects, shown nine to a page in an
 * 18-slot chest with controls in the bottom row. gui takes the course's effects into the editing
 * map on first open. onInvClick replaces or deletes entries in that list and redraws, while the
 * create button hands off to a selection page. The list goes back to the course only through the
 * settings button, after which clearRam drops the player's entries so the next open reads from the
 * course again.
 */
package org.Pelbezo.Maps.Properties;

import static org.BrateDex.Core.Core.disabled;
import static org.BrateDex.Core.Core.enabled;
import static org.BrateDex.Core.Core.messages;
import static org.BrateDex.Core.Input.page;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class FireworkSetup implements Listener{
	
	private static HashMap<Player,Boolean> delmode = new HashMap<Player,Boolean>();
	/**
	 * Page each player is viewing, used by the page buttons and to turn a slot back into a list
	 * index.
	 */
	static HashMap<Player,Integer> pageStorage = new HashMap<Player,Integer>();
	/**
	 * Per-player working list of effects, filled from the course only when absent so it survives
	 * redraws.
	 */
	static HashMap<Player, List<FireworkEffect>> editing = new HashMap<Player,List<FireworkEffect>>();
	
	/**
	 * Opens a random-or-custom selection page through Input.page; FireworkOptionCallback gets the
	 * player, and the extra callable does nothing.
	 */
	private static void create(Player p){
		ItemStack[] options = new ItemStack[2];
		ItemStack custom = new ItemStack(Material.REDSTONE);
		ItemMeta m = custom.getItemMeta();
		m.setDisplayName(messages.get("FIREW_CUSTOM"));
		custom.setItemMeta(m);
		ItemStack random = new ItemStack(Material.GLOWSTONE_DUST);
		m = random.getItemMeta();
		m.setDisplayName(messages.get("FIREW_RANDOM"));
		random.setItemMeta(m);
		options[0] = random;
		options[1] = custom;
		page(p,messages.get("FIREWT_SELECT"), new FireworkOptionCallback(p),options,true,new Callable<Void>(){

			@Override
			public Void call() {
				return null;
			}});
	}
	
	/**
	 * Called only after the list has been given to the course, since it discards the working list.
	 */
	static void clearRam(Player p){
		delmode.remove(p);
		pageStorage.remove(p);
		editing.remove(p);
	}
	
	
	
	public static void gui(final Player p, Parkour course, int page){
		pageStorage.put(p, page);
		if(!delmode.containsKey(p))
			delmode.put(p, false);
		if(!editing.containsKey(p))
			editing.put(p, course.getFireworks());
		// floorDiv gives -1 for no effects, 0 for one to nine and 1 for ten to eighteen, so arrows
		// appear only with ten or more effects.
		int maxpages = Math.floorDiv(editing.get(p).size() - 1, 9);
		Inventory inv = Bukkit.createInventory(null, 18,messages.get("FIREW_TITLE") + ": " + course.getName());
		ItemStack del = new ItemStack(delmode.get(p) ? Material.SUGAR : Material.SULPHUR);
		ItemMeta m = del.getItemMeta();
		m.setDisplayName(messages.get("DEL_MODE") + ": " + (delmode.get(p) ? "§a" + enabled : "§c" + disabled));
		del.setItemMeta(m);
		ItemStack back = new ItemStack(Material.BARRIER);
		m = back.getItemMeta();
		m.setDisplayName(messages.get("GOTO_SETTINGS"));
		back.setItemMeta(m);
		ItemStack next = new ItemStack(Material.ARROW);
		m = next.getItemMeta();
		m.setDisplayName(messages.get("NEXT_PAGE"));
		next.setItemMeta(m);
		ItemStack prev = new ItemStack(Material.ARROW);
		m = prev.getItemMeta();
		m.setDisplayName(messages.get("PREV_PAGE"));
		prev.setItemMeta(m);
		ItemStack create = new ItemStack(Material.BOOK_AND_QUILL);
		m = create.getItemMeta();
		m.setDisplayName(messages.get("FIREW_CREATE"));
		create.setItemMeta(m);
		ItemStack current = new ItemStack(Material.COMPASS);
		m = current.getItemMeta();
		m.setDisplayName(messages.get("CURRENT_PAGE") + ": " + page);
		current.setItemMeta(m);
		int i=0;
		for(FireworkEffect e : editing.get(p)){
			// The colour (1,1,1) marks a random firework
			ItemStack item = new ItemStack(e.getColors().contains(Color.fromRGB(1,1,1)) ? Material.GLOWSTONE_DUST : Material.FIREWORK);
			// Random entries get only a name; custom ones carry the effect in their firework meta
			// so the item shows it.
			if(e.getColors().get(0).asRGB() == Color.fromRGB(1, 1, 1).asRGB()){
				m = item.getItemMeta();
				m.setDisplayName(messages.get("FIREW_RANDOM"));
				item.setItemMeta(m);
			}else{
				FireworkMeta meta = (FireworkMeta) item.getItemMeta();
				meta.addEffect(e);
				meta.setDisplayName(messages.get("FIREW_CUSTOM"));
				item.setItemMeta(meta);
			}
			// Every effect is built, but only the current page's are placed, e.g. effect 13 goes
			// to slot 4 on page 1.
			if(i / 9 == page)
				inv.setItem(i%9, item);
			i++;
		}
		if(maxpages > 0){
			if(page > 0)
				inv.setItem(9, prev);
			if(page < maxpages)
				inv.setItem(17,next);
		}
		// Bottom row: back 11, page compass 12, delete toggle 14, create 15, with arrows at 9 and
		// 17.
		inv.setItem(15, create);
		inv.setItem(14, del);
		inv.setItem(11, back);
		inv.setItem(12, current);
		p.openInventory(inv);
	}
	
	@EventHandler
    public void onInvClick(InventoryClickEvent e){
		
		final Player p = (Player) e.getWhoClicked();
		if(e.getInventory().getName().contains(messages.get("FIREW_TITLE"))){
			// Clicks are cancelled even on empty slots, before checking what was clicked.
			e.setCancelled(true);
			if(e.getCurrentItem() == null)
				return;
			if(e.getCurrentItem().hasItemMeta()){
				Parkour course = MainMenu.editing.get(p);
				String name = e.getCurrentItem().getItemMeta().getDisplayName();
				if(name == null)
					return;
				if(name.contains(messages.get("NEXT_PAGE"))){
					MainMenu.redirect.put(p, true);
					gui(p, course, pageStorage.get(p) +1 );
				}else if(name.contains(messages.get("PREV_PAGE"))){
					MainMenu.redirect.put(p, true);
					gui(p, course, pageStorage.get(p)-1);
				}else if(name.contains(messages.get("GOTO_SETTINGS"))){
					MainMenu.redirect.put(p, true);
					// The list is handed to the course before clearRam, which would otherwise
					// discard it.
					course.setFireworks(editing.get(p));
					MainMenu.saved.put(p, false);
					Settings.gui(p, course);
					clearRam(p);
				}else if(name.contains(messages.get("DEL_MODE"))){
					MainMenu.redirect.put(p, true);
					delmode.put(p, !delmode.get(p));
					gui(p,course,pageStorage.get(p));
				}else if(name.contains(messages.get("FIREW_CREATE"))){
					MainMenu.redirect.put(p, true);
					create(p);
				}else if(name.contains(messages.get("FIREW_CUSTOM"))){
					MainMenu.redirect.put(p, true);
					// Slot 2 on page 1 gives index 11.
					final int idx = (e.getSlot() + pageStorage.get(p)*9);
					if(!delmode.get(p)){
						p.closeInventory();
						// The player is asked to throw a firework; the callback removes the
						// clicked effect and appends all of the thrown one's effects, so the
						// replacement moves to the end of the list.
						Input.item(p, messages.get("FIREW_THROW"), new Callable<Void>(){

							@Override
							public Void call() {
								List<FireworkEffect> m = editing.get(p);
								FireworkMeta fwm = (FireworkMeta) Input.thrown.get(p).getItemMeta();
								m.remove(idx);
								m.addAll(fwm.getEffects());
								editing.put(p, m);
								gui(p,MainMenu.editing.get(p), pageStorage.get(p));
								return null;
							}});
					}else{
						List<FireworkEffect> m = editing.get(p);
						m.remove(idx);
						editing.put(p, m);
						gui(p,MainMenu.editing.get(p), pageStorage.get(p));
					}
				}else if(name.equalsIgnoreCase(messages.get("FIREW_RANDOM"))){
					int idx = (e.getSlot() + pageStorage.get(p)*9);
					if(delmode.get(p)){
						List<FireworkEffect> m = editing.get(p);
						m.remove(idx);
						editing.put(p, m);
					}
					MainMenu.redirect.put(p, true);
					gui(p,MainMenu.editing.get(p), pageStorage.get(p));
				}
			}
		}
	}
}
