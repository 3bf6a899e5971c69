/*
 * Runs a per-player checkpoint editor for a parkour course. gui draws an 18-slot chest with up to
 * nine checkpoints per page and a row of controls. The three event handlers react to clicks in
 * that chest, to right-clicks with the placement tool and to dropped items. All state lives in
 * static maps keyed by Player, so gui must run before the handlers can read the list, page and
 * delete flag. Added and removed checkpoints are kept in the cps list and reach the course's
 * setCPs only when the player returns to the main menu with a changed list.
 */
package org.Pelbezo.Maps.Properties;

import static org.BrateDex.Core.Core.disabled;
import static org.BrateDex.Core.Core.enabled;
import static org.BrateDex.Core.Core.messages;
import static org.BrateDex.Core.Core.prefix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Resource.PLocation;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class CheckPoints implements Listener{

	private static final Core core = Core.core;
	/**
	 * Course shown to each player; gui compares against it to tell a new course from a reopen.
	 */
	private static HashMap<Player,Parkour> checkpoints = new HashMap<Player,Parkour>();
	public static HashMap<Player,Integer> page = new HashMap<Player,Integer>();
	/**
	 * Present once the player has taken the placement tool; dropping the tool sets it to false
	 * rather than removing it.
	 */
	private static HashMap<Player,Boolean> setting = new HashMap<Player,Boolean>();
	private static HashMap<Player,List<PLocation>> cps = new HashMap<Player,List<PLocation>>();
	/**
	 * Scheduler id of the repeating tool-refill task, kept so it can be cancelled.
	 */
	private static HashMap<Player,Integer> task = new HashMap<Player,Integer>();
	/**
	 * Where the player stood before teleporting to a checkpoint, used when the return item is
	 * dropped.
	 */
	private static HashMap<Player,PLocation> backs = new HashMap<Player,PLocation>();
	private static HashMap<Player,Boolean> delmode = new HashMap<Player,Boolean>();
	
	public static void gui(Player p, Parkour course, int pge){
		// The list is taken from the course only on the first open of this course, so edits survive
		// reopening for a page change or a delete-mode toggle.
		if(checkpoints.put(p, course) != course)
			cps.remove(p);
		if(!cps.containsKey(p))
			cps.put(p, course.getCPs());
		if(!delmode.containsKey(p))
			delmode.put(p, false);
		page.put(p, pge);
		List<PLocation> cplist = cps.get(p);
		// Last page index: floorDiv gives -1 for an empty list, 0 for 1 to 9 checkpoints and 1 for
		// 10 to 18, where plain division would give 0 for an empty list.
		int pages = Math.floorDiv(cplist.size() - 1, 9);
		
		Inventory inv = Bukkit.createInventory(null, 18,messages.get("CP_TITLE") + ": " + course.getName());
		ItemStack c = new ItemStack(Material.COMPASS);
		ItemStack n = new ItemStack(Material.ARROW);
		ItemStack b = n.clone();
		ItemStack s = new ItemStack(Material.BOOK_AND_QUILL);
		ItemStack back = new ItemStack(Material.BARRIER);
		ItemStack del = new ItemStack(delmode.get(p) ? Material.SUGAR : Material.SULPHUR);
		ItemMeta mc = c.getItemMeta();
		ItemMeta mn = n.getItemMeta();
		ItemMeta mb = b.getItemMeta();
		ItemMeta ms = s.getItemMeta();
		ItemMeta mback = back.getItemMeta();
		ItemMeta mdel = del.getItemMeta();

		mdel.setDisplayName(messages.get("DEL_MODE") + ": " + (delmode.get(p) ? "§a" + enabled : "§c" + disabled));
		mback.setDisplayName(messages.get("GOTO_MAIN"));
		ms.setDisplayName(messages.get("CP_GETTOOL"));
		mc.setDisplayName(messages.get("CURRENT_PAGE") + ": " + pge);
		mn.setDisplayName(messages.get("NEXT_PAGE"));
		mb.setDisplayName(messages.get("PREV_PAGE"));
		del.setItemMeta(mdel);
		c.setItemMeta(mc);
		n.setItemMeta(mn);
		b.setItemMeta(mb);
		s.setItemMeta(ms);
		back.setItemMeta(mback);
		// Bottom row: previous page 9, tool 11, delete toggle 12, main menu 14, page compass 15,
		// next page 16.
		inv.setItem(15, c);
		inv.setItem(11, s);
		inv.setItem(12, del); 
		inv.setItem(14, back);
		
		
		if(cplist.size() > 0){
			if(pge < pages)
				inv.setItem(16, n);
			if(pge > 0)
				inv.setItem(9, b);
		}
		// Indices past the end throw from get and are swallowed, leaving the slot empty, e.g. 12
		// checkpoints on page 1 fill only slots 0 to 2.
		for(int i = 0; i < 9; i++){
			try{
				PLocation ploc = cplist.get(i+pge*9);
				// Ender pearl when the fallback flag is true, eye of ender when it is false or
				// unset.
				ItemStack cpi = new ItemStack(Boolean.TRUE.equals(course.getCPFall().get(ploc)) ? Material.ENDER_PEARL : Material.EYE_OF_ENDER);
				ItemMeta m = cpi.getItemMeta();
				m.setDisplayName(messages.get("CP") + (i+pge*9+1));
				Location loc = ploc.getLocation();
				List<String> lore = new ArrayList<String>();
				// onInvClick parses the first four lore lines back into a location, so their order
				// and format must stay as they are.
				lore.add(messages.get("WORLD") + ": " + loc.getWorld().getName());
				lore.add(Core.align("X: ",loc.getBlockX() + "",' ',15));
				lore.add(Core.align("Y: ", loc.getBlockY() + "",' ',15));
				lore.add(Core.align("Z: ",loc.getBlockZ() + "" ,' ',15));
				lore.add(messages.get("CP_TP"));
				lore.add(messages.get("CP_FALLBACK"));
				m.setLore(lore);
				cpi.setItemMeta(m);
				inv.setItem(i, cpi);
			}catch(Exception e){}
		}
		p.openInventory(inv);	
	}
	
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e){
		Player p = e.getPlayer();
		ItemStack item = e.getItemDrop().getItemStack();
		if(item == null)
			return;
		if(item.hasItemMeta()){
			// Ignores drops from players who have neither taken the tool nor teleported to a
			// checkpoint.
			if(!setting.containsKey(p) && !backs.containsKey(p))
				return;
			if(item.getItemMeta().getDisplayName().contains(messages.get("CP_TP_BACK"))){
				if(backs.containsKey(p)){
					e.getItemDrop().remove();
					p.teleport(backs.get(p).getLocation());
					backs.remove(p);
					gui(p, MainMenu.editing.get(p), page.get(p));
				}
			}
			if(!setting.containsKey(p))
				return;
			// The refill task is cancelled first, since it would otherwise hand the dropped tool
			// straight back; the editor then reopens at page 0.
			if(item.getItemMeta().getDisplayName().equalsIgnoreCase(messages.get("CP_TOOL"))){
				Bukkit.getScheduler().cancelTask(task.get(p));
				e.getItemDrop().remove();
				setting.put(p, false);
				task.remove(p);
				gui(p, checkpoints.get(p), 0);
			}
		}
	}
	
	@EventHandler
	public void onItemInteract(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if(e.getItem() == null || !setting.containsKey(p))
			return;
		ItemStack item = e.getItem();
		// Each right-click with the tool appends the player's current position at the end of the
		// list; cancelling keeps the item's normal use from happening.
		if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(!setting.containsKey(p))
				return;
			if(!item.hasItemMeta())
				return;
			if(item.getItemMeta().getDisplayName().equalsIgnoreCase(messages.get("CP_TOOL"))){
				e.setCancelled(true);
				PLocation loc = new PLocation(p.getLocation());
				List<PLocation> locs = cps.get(p);
				locs.add(loc);
				cps.put(p, locs);
			}
		}
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e){
		final Player p = (Player) e.getWhoClicked();
		// Every click in the chest is cancelled so nothing can be taken out; buttons are told
		// apart by display name.
		if(e.getInventory().getName().contains(messages.get("CP_TITLE")) && e.getCurrentItem() != null){
			e.setCancelled(true);
			if(e.getCurrentItem().hasItemMeta()){
				ItemStack item = e.getCurrentItem();
				String name = item.getItemMeta().getDisplayName();
				if(name.contains(messages.get("CP_GETTOOL"))){
					MainMenu.redirect.put(p, true);
					p.closeInventory();
					p.sendMessage(prefix + messages.get("CP_TOOL_MESSAGE"));
					final ItemStack tool = new ItemStack(Material.EYE_OF_ENDER);
					ItemMeta meta = tool.getItemMeta();
					meta.setDisplayName(messages.get("CP_TOOL"));
					tool.setItemMeta(meta);
					// Gives the tool back every tick if the player no longer has it
					if(task.containsKey(p))
						Bukkit.getScheduler().cancelTask(task.get(p));
					task.put(p, Bukkit.getScheduler().scheduleSyncRepeatingTask(core, new Runnable() {
						
						@Override
						public void run() {
							PlayerInventory inv = p.getInventory();
							boolean found = false;
							// ItemStack equality includes the amount, so the tool is searched for
							// at each stack size from 0 to 63.
							for(int i=0; i<64; i++){
								ItemStack t = tool.clone();
								t.setAmount(i);
								if(ArrayUtils.contains(inv.getContents(), t)){
									found = true;
									break;
								}
							}
							if(!found)
								inv.addItem(tool);
						}
					}, 1, 1));
					p.getInventory().addItem(tool);
					setting.put(p, true);
				}else if(name.contains(messages.get("GOTO_MAIN"))){
					// An unchanged list skips the write and goes straight back to the main menu,
					// dropping this player's list and course.
					if(cps.get(p).equals(checkpoints.get(p).getCPs())){
						MainMenu.redirect.put(p, true);
						MainMenu.gui(p, MainMenu.editing.get(p));
						cps.remove(p);
						checkpoints.remove(p);
						return;
					}
					// A changed list is handed to the course after a two-tick delay, with
					// MainMenu.saved set to false before the main menu reopens.
					Bukkit.getScheduler().scheduleSyncDelayedTask(core, new Runnable(){
						@Override
						public void run() {
							MainMenu.skipping.remove(p);
							MainMenu.editing.get(p).setCPs(cps.get(p));
							MainMenu.saved.put(p, false);
							cps.remove(p);
							checkpoints.remove(p);
							MainMenu.redirect.put(p, true);
							MainMenu.gui(p, MainMenu.editing.get(p));
						}}, 2L);
				}else if(name.contains(messages.get("DEL_MODE"))){
					MainMenu.redirect.put(p, true);
					delmode.put(p, !delmode.get(p));
					gui(p, MainMenu.editing.get(p), page.get(p));
				}else if(name.contains(messages.get("NEXT_PAGE"))){
					MainMenu.redirect.put(p, true);
					gui(p, MainMenu.editing.get(p), page.get(p)+1);
				}else if(name.contains(messages.get("PREV_PAGE"))){
					MainMenu.redirect.put(p, true);
					gui(p, MainMenu.editing.get(p), page.get(p)-1);
				}else if(name.contains(messages.get("CP"))){
					int slot = e.getSlot();
					int pge = page.get(p);
					// Slot 4 on page 1 gives index 13.
					int cp = slot + pge*9;
					if(delmode.get(p)){
						List<PLocation> locs = cps.get(p);
						// remove(int) removes by position, so later checkpoints shift down and are
						// renumbered on the redraw.
						locs.remove(cp);
						cps.put(p, locs);
						MainMenu.redirect.put(p, true);
						gui(p, MainMenu.editing.get(p), pge);
					}else{
						// Right-click stores the player's position, teleports to the checkpoint
						// and gives a barrier whose drop brings the player back.
						if(e.getAction() == InventoryAction.PICKUP_HALF){
							MainMenu.redirect.put(p, true);
							backs.put(p, new PLocation(p.getLocation()));
							List<String> lore = item.getItemMeta().getLore();
							// The world is whatever follows the WORLD label; each coordinate
							// strips letters, colons and spaces, so a minus sign survives and X:
							// -12 parses to -12.
							Location loc = new Location(Bukkit.getWorld(lore.get(0).substring((messages.get("WORLD") + ": ").length())), 
									Integer.parseInt(lore.get(1).replaceAll("[a-zA-Z: ]", "")), 
									Integer.parseInt(lore.get(2).replaceAll("[a-zA-Z: ]", "")), 
									Integer.parseInt(lore.get(3).replaceAll("[a-zA-Z: ]", "")));
							p.teleport(loc);
							ItemStack re = new ItemStack(Material.BARRIER);
							ItemMeta meta = re.getItemMeta();
							meta.setDisplayName(messages.get("CP_TP_BACK"));
							re.setItemMeta(meta);
							p.sendMessage(prefix + messages.get("CP_TP_MESSAGE"));
							p.getInventory().addItem(re);
						}else if(e.getAction() == InventoryAction.PICKUP_ALL){
							MainMenu.redirect.put(p, true);
							CheckPointRewardSetup.gui(p, MainMenu.editing.get(p), 0, cps.get(p).get(cp));
						}else if(e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY){
							MainMenu.redirect.put(p, true);
							Parkour course = MainMenu.editing.get(p);
							HashMap<PLocation,Boolean> fall = course.getCPFall();
							fall.put(cps.get(p).get(cp), !Boolean.TRUE.equals(fall.get(cps.get(p).get(cp))));
							course.setCPFall(fall);
							gui(p, course, page.get(p));
						}
					}
				}
			}
		}
	}
}
