package org.BrateDex.Core;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Input implements Listener{
	private static HashMap<Player,String> current=new HashMap <Player,String>();
	private static HashMap<Player, Callable<?>> callbacks=new HashMap <Player,Callable<?>>();
	// -1 = pending, 1 = yes, 2 = no, 3 = cancel
	public static HashMap<Player,Integer> decision=new HashMap <Player,Integer>();
	// The number of an open spinner, and its bounds {min, max}
	public static HashMap<Player,Integer> numericin=new HashMap <Player,Integer>();
	private static HashMap<Player,int[]> bounds=new HashMap <Player,int[]>();
	// The option picked in a page, the options shown, and what its Cancel button runs
	public static HashMap<Player,ItemStack> option=new HashMap <Player,ItemStack>();
	private static HashMap<Player,ItemStack[]> options=new HashMap <Player,ItemStack[]>();
	private static HashMap<Player,Callable<?>> cancels=new HashMap <Player,Callable<?>>();
	// The item dropped for item(), and the callbacks waiting for one
	public static HashMap<Player,ItemStack> thrown=new HashMap <Player,ItemStack>();
	private static HashMap<Player,Callable<?>> throwing=new HashMap <Player,Callable<?>>();
	
	/**
	 * Replaces any earlier prompt for this player and resets the decision to -1.
	 */
	private static void put(Player p,String title,Callable<?> callback){
		current.put(p, title);
		callbacks.put(p, callback);
		decision.put(p, -1);
		bounds.remove(p);
		options.remove(p);
	}
	
	/**
	 * Asks yes, no or cancel for true, yes or no for false; the callback reads decision.
	 */
	public static void choice(Player p,String title,Callable<?> callback,boolean cancel){
		if(cancel)
			yesnocancel(p, title, callback);
		else
			yesno(p, title, callback);
	}
	
	public static ItemStack named(Material type,String name){
		ItemStack item=new ItemStack(type);
		ItemMeta meta=item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}
	
	/**
	 * The player sets numericin with the buttons, from min up to max (no upper bound for a max
	 * below min), and confirms with OK, which runs the callback.
	 */
	public static void spinner(Player p,String title,Callable<?> callback,int min,int max){
		Input.put(p, title, callback);
		bounds.put(p, new int[]{min, max});
		numericin.put(p, min);
		Inventory inv=Bukkit.createInventory(null, 9, title);
		inv.setItem(0, named(Material.STONE_BUTTON, "-10"));
		inv.setItem(1, named(Material.STONE_BUTTON, "-1"));
		inv.setItem(4, named(Material.PAPER, String.valueOf(min)));
		inv.setItem(6, named(Material.STONE_BUTTON, "+1"));
		inv.setItem(7, named(Material.STONE_BUTTON, "+10"));
		inv.setItem(8, named(Material.EMERALD_BLOCK, "OK"));
		p.openInventory(inv);
	}
	
	private static void spin(Player p,Inventory inv,ItemStack item) throws Exception{
		if(item==null)
			return;
		if(item.getType()==Material.EMERALD_BLOCK){
			callbacks.get(p).call();
		}else if(item.getType()==Material.STONE_BUTTON){
			int[] b=bounds.get(p);
			long v=(long)numericin.get(p)+Integer.parseInt(item.getItemMeta().getDisplayName());
			v=Math.max(b[0], b[1]<b[0] ? Math.min(v, Integer.MAX_VALUE) : Math.min(v, b[1]));
			numericin.put(p, (int)v);
			inv.setItem(4, named(Material.PAPER, String.valueOf(v)));
		}
	}
	
	public static void page(Player p,String title,Callable<?> callback,ItemStack[] opts,boolean cancel){
		page(p, title, callback, opts, cancel, null);
	}
	
	/**
	 * Lists the options; a click on one puts it into option and runs the callback. With cancel, a
	 * Cancel button closes the list and runs onCancel.
	 */
	public static void page(Player p,String title,Callable<?> callback,ItemStack[] opts,boolean cancel,Callable<?> onCancel){
		Input.put(p, title, callback);
		options.put(p, opts);
		cancels.put(p, onCancel);
		Inventory inv=Bukkit.createInventory(null, (opts.length/9+1)*9, title);
		for(int i=0;i<opts.length;i++)
			inv.setItem(i, opts[i]);
		if(cancel)
			inv.setItem(inv.getSize()-1, named(Material.BARRIER, "Cancel"));
		p.openInventory(inv);
	}
	
	private static void pick(Player p,int slot,ItemStack item) throws Exception{
		if(slot<options.get(p).length){
			option.put(p, options.get(p)[slot]);
			callbacks.get(p).call();
		}else if(item!=null&&item.getType()==Material.BARRIER){
			p.closeInventory();
			if(cancels.get(p)!=null)
				cancels.get(p).call();
		}
	}
	
	/**
	 * Shows the player the text and takes a copy of the next item the player drops into thrown, then
	 * runs the callback. The drop is cancelled, so the player keeps the item.
	 */
	public static void item(Player p,String text,Callable<?> callback){
		p.sendMessage(Core.prefix + text);
		throwing.put(p, callback);
	}
	
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) throws Exception{
		Player p=e.getPlayer();
		if(!throwing.containsKey(p))
			return;
		e.setCancelled(true);
		thrown.put(p, e.getItemDrop().getItemStack().clone());
		throwing.remove(p).call();
	}
	
	public static void yesnocancel(Player p,String title,Callable<?>callback){
		Input.put(p, title,callback);
		Inventory inv=Bukkit.createInventory(null, 9, title);
		ItemStack y=new ItemStack(Material.EMERALD_BLOCK);
		ItemStack n=new ItemStack(Material.REDSTONE_BLOCK);
		ItemStack c=new ItemStack(Material.BARRIER);
		ItemMeta ym=y.getItemMeta();
		ItemMeta nm=n.getItemMeta();
		ItemMeta cm=c.getItemMeta();
		ym.setDisplayName("Yes");
		nm.setDisplayName("No");
		cm.setDisplayName("Cancel");
		y.setItemMeta(ym);
		n.setItemMeta(nm);
		c.setItemMeta(cm);
		inv.setItem(1, y);
		inv.setItem(4, n);
		inv.setItem(7, c);
		p.openInventory(inv);
	}
	
	public static void yesno(Player p,String title,Callable<?> callback){
		Input.put(p, title,callback);
		Inventory inv=Bukkit.createInventory(null, 9, title);
		ItemStack y=new ItemStack(Material.EMERALD_BLOCK);
		ItemStack n=new ItemStack(Material.REDSTONE_BLOCK);
		ItemMeta ym=y.getItemMeta();
		ItemMeta nm=n.getItemMeta();
		ym.setDisplayName("Yes");
		nm.setDisplayName("No");
		y.setItemMeta(ym);
		n.setItemMeta(nm);
		inv.setItem(3, y);
		inv.setItem(6, n);
		p.openInventory(inv);
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e){
		Player p=(Player)e.getWhoClicked();
		try{
			if(current.get(p)!=null){
				Inventory inv=e.getInventory();
				// The menu is recognised only by its title, so any inventory this player opens
				// with the same title is handled here.
				if(inv.getName().equals(current.get(p))){
					// Cancelling keeps the buttons from being taken out.
					e.setCancelled(true);
					ItemStack item=e.getCurrentItem();
					if(bounds.containsKey(p)){
						spin(p, inv, item);
						return;
					}
					if(options.containsKey(p)){
						pick(p, e.getSlot(), item);
						return;
					}
					// Any other item with meta still closes the menu and runs the callback, with
					// the decision left at -1.
					if(item!=null&&item.hasItemMeta()){
						if(item.getType()==Material.EMERALD_BLOCK){
							decision.put(p, 1);
						}else if(item.getType()==Material.BARRIER){
							decision.put(p, 3);
						}else if(item.getType()==Material.REDSTONE_BLOCK){
							decision.put(p, 2);
						}
						p.closeInventory();
						// The callback takes no arguments, so it reads the player's choice from
						// decision.
						callbacks.get(p).call();
					}
				}
			}
		}catch(Exception ex){
			// Exceptions from the callback are printed, not passed on.
			ex.printStackTrace();
		}
		
	}
}
