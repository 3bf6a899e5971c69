package org.BrateDex.Core;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Confirm implements Listener{
	private static HashMap<Player,String> current=new HashMap <Player,String>();
	private static HashMap<Player, Callable<?>> callbacks=new HashMap <Player,Callable<?>>();
	// -1 = pending, 1 = yes, 2 = no, 3 = cancel
	public static HashMap<Player,Integer> decision=new HashMap <Player,Integer>();
	
	/**
	 * Replaces any earlier prompt for this player and resets the decision to -1.
	 */
	private static void put(Player p,String title,Callable<?> callback){
		current.put(p, title);
		callbacks.put(p, callback);
		decision.put(p, -1);
	}
	
	public static void yesnocancel(Player p,String title,Callable<?>callback){
		Confirm.put(p, title,callback);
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
		Confirm.put(p, title,callback);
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
