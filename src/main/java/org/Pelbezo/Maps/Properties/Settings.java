/*
 * Builds and runs a chest menu in which each player edits one course's settings. gui draws the
 * player's working copy of the settings as items: booleans and reward choices go in the first row,
 * numbers in the second and locations in the third. onInvClick maps a clicked item back to its
 * setting key through its lore, then changes the copy directly or through Input prompts and
 * redraws. Location picking uses items handed to the player, handled in onItemInteract and
 * onItemDrop. Leaving the menu offers to save; the MainMenu.redirect flag marks closes the code
 * causes itself, so those closes skip the prompt.
 */
package org.Pelbezo.Maps.Properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.BrateDex.Core.ConfigLoader;
import org.BrateDex.Core.Core;
import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.PLocation;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.apache.commons.lang3.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONObject;

public class Settings implements Listener {

	/**
	 * Setting key to its description; gui splits the description on "_n" into lore lines.
	 */
	private static HashMap<String, String> descs = new HashMap<String, String>();
	/**
	 * Reverse of descs, from description to key, used to identify a clicked item by its lore; two
	 * keys with equal descriptions collide, the later one winning.
	 */
	private static HashMap<String, String> revd = new HashMap<String, String>();
	/**
	 * Setting key to the display name used in item titles and some prompt titles.
	 */
	private static HashMap<String, String> locals = new HashMap<String, String>();
	/**
	 * Players who were handed a compass to pick a location; checked in onItemInteract.
	 */
	private static HashMap<Player, Boolean> picking = new HashMap<Player, Boolean>();
	/**
	 * Where a player stood before being teleported to view a location, so onItemDrop can return
	 * them.
	 */
	private static HashMap<Player, PLocation> backs = new HashMap<Player, PLocation>();
	/**
	 * The setting key that a pending location pick will write; gui clears it on every redraw.
	 */
	private static HashMap<Player, String> setkey = new HashMap<Player, String>();
	/**
	 * Per-player working copy of the settings being edited; removed after the save prompt is
	 * answered or when another course is loaded.
	 */
	private static HashMap<Player, HashMap<String, Object>> values = new HashMap<Player, HashMap<String, Object>>();
	/**
	 * The course whose settings the working copy in values was taken from.
	 */
	private static HashMap<Player, Parkour> courses = new HashMap<Player, Parkour>();

	/**
	 * Fills descs and revd from the same entries; values are stored through toString, so
	 * non-string JSON values are kept as their text.
	 */
	public static void setDesc(JSONObject o) {
		for (Object entry : o.keySet()) {
			descs.put(entry.toString(), o.get(entry).toString());
			revd.put(o.get(entry).toString(), entry.toString());
		}
	}

	/**
	 * Adds to or overwrites existing names without clearing earlier ones.
	 */
	public static void setLocals(JSONObject o) {
		for (Object entry : o.keySet()) {
			locals.put(entry.toString(), o.get(entry).toString());
		}
	}

	/**
	 * True when every key of the course's settings maps to an equal value in the player's working
	 * copy. It stops at the first mismatch.
	 */
	private static boolean compare(Player p) {
		boolean r = true;
		HashMap<String, Object> set = values.get(p);
		for (String key : MainMenu.editing.get(p).getSettings().keySet()) {
			if (!Objects.equals(set.get(key), MainMenu.editing.get(p).getSettings().get(key))) {
				r = false;
				break;
			}
		}
		return r;
	}

	/**
	 * Draws the menu from the player's working copy and opens it. The unchecked cast is for
	 * HashMap.clone, a shallow copy, so PLocation objects are shared with the course until a key
	 * is replaced.
	 */
	@SuppressWarnings("unchecked")
	public static void gui(final Player p, Parkour course) {
		// A redraw cancels any pending location pick, so onItemInteract ignores further clicks
		// until a new pick starts.
		if (setkey.containsKey(p)) {
			setkey.remove(p);
		}
		Inventory inv = Bukkit.createInventory(null, 45, Core.messages.get("SETTINGS_TITLE") + ": " + course.getName());
		ItemStack back = new ItemStack(Material.BARRIER);
		ItemMeta meta = back.getItemMeta();
		meta.setDisplayName(Core.messages.get("GOTO_MAIN"));
		back.setItemMeta(meta); 
		// A working copy left from another course, or from an earlier load of this one, is dropped.
		if (courses.put(p, course) != course)
			values.remove(p);
		HashMap<String, Object> set = (HashMap<String, Object>) course.getSettings().clone();
		if (values.get(p) != null) {
			set = values.get(p);
		} else {
			values.put(p, set);
		} // Edits go into a per-player copy; the course's own settings stay untouched until saved
		// Separate counters keep each kind in its own row: booleans and reward choices from slot
		// 0, numbers from slot 9, locations from slot 18; booleans and reward choices share one
		// counter.
		int bools = 0;
		int nums = 0;
		int poss = 0;
		// Only the first four rows are filled; the fifth row of the 45-slot inventory stays empty.
		ItemStack[] contents = new ItemStack[36];
		for (String key : set.keySet()) {
			// A failure on one key, such as descs.get(key) being absent so split throws, is
			// printed and that key just gets no item.
			try {
				Object val = set.get(key);
				// A null value fails every instanceof test and falls through to the location
				// branch, which is how an unset location still gets an item showing it as not set.
				if (val instanceof Boolean) {
					Boolean v = (Boolean) val;
					ItemStack item;
					item = new ItemStack(v ? Material.SLIME_BALL
							: Material.INK_SACK);
					// false shows a dye with durability 1, true a slime ball.
					if (!v) {
						item.setDurability((short) 1);
					}
					meta = item.getItemMeta();
					meta.setDisplayName(v ? "§f" + locals.get(key) + " : §a"
							+ Core.enabled : "§f" + locals.get(key) + " : §c"
							+ Core.disabled);
					List<String> lore = new ArrayList<String>();
					lore.addAll(Arrays.asList(descs.get(key).split("_n")));
					meta.setLore(lore);
					item.setItemMeta(meta);
					contents[bools++] = item;
				} else if (val instanceof Number) {
					// The display rule comes down to: a value of zero or below shows as disabled
					// in red on a dye, except Y-LIMIT, which always shows its number. For example
					// COSTS 0 shows the disabled text, COSTS 5 shows green 5, and Y-LIMIT -1 shows
					// green -1.
					Number v = (Number) val;
					ItemStack item;
					item = new ItemStack((v.intValue() <= 0 && (!key
							.equalsIgnoreCase("Y-LIMIT") || v.intValue() > 0)) ? Material.INK_SACK: Material.SLIME_BALL);
					if (v.intValue() <= 0 && !key.equalsIgnoreCase("Y-LIMIT")) {
						item.setDurability((short) 1);
					}
					meta = item.getItemMeta();
					meta.setDisplayName("§f"
							+ locals.get(key)
							+ " : "
							+ ((v.intValue() <= 0 && (!key
									.equalsIgnoreCase("Y-LIMIT") || v
									.intValue() > 0)) ? ("§c" + Core.disabled)
									: ("§a" + v.intValue())));
					List<String> lore = new ArrayList<String>();
					lore.addAll(Arrays.asList(descs.get(key).split("_n")));
					meta.setLore(lore);
					item.setItemMeta(meta);
					contents[9 + (nums++)] = item;
				} else if (val instanceof String) {
					String v = (String) val;
					ItemStack item;
					// Reward choices are stored as "O" followed by a key of
					// ConfigLoader.rewardOpts; the option item is cloned so renaming it leaves the
					// shared one unchanged, and its own name follows the setting's name. Other
					// strings get no item.
					if (v.startsWith("O")) {
						if (key.contains("REWARD")) {
							item = ConfigLoader.rewardOpts.get(v.substring(1))
									.clone();
							meta = item.getItemMeta();
							meta.setDisplayName("§f" + locals.get(key) + " : "
									+ meta.getDisplayName());
							List<String> lore = new ArrayList<String>();
							lore.addAll(Arrays.asList(descs.get(key).split("_n")));
							meta.setLore(lore);
							item.setItemMeta(meta);
							contents[bools++] = item;
						}
					}
				} else if (ArrayUtils.contains(new String[] {"SPAWN", "FINISH",
						"AREA-P1", "AREA-P2" }, key)) {
					PLocation loc = (PLocation) val;
					ItemStack item = new ItemStack(Material.EYE_OF_ENDER);
					meta = item.getItemMeta();
					meta.setDisplayName(locals.get(key)
							+ " : "
							+ (loc == null ? ("§c" + Core.messages.get("SETTINGS_NOTSET"))
									: ("§a" + loc.getLocString())));
					List<String> lore = new ArrayList<String>();
					lore.addAll(Arrays.asList(descs.get(key).split("_n")));
					meta.setLore(lore);
					item.setItemMeta(meta);
					contents[18 + (poss++)] = item;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The rewards and fireworks buttons are recognised in onInvClick by display name alone.
		ItemStack reward = new ItemStack(Material.EXP_BOTTLE);
		meta = reward.getItemMeta();
		meta.setDisplayName(Core.messages.get("REWARDS"));
		reward.setItemMeta(meta);

		ItemStack fw = new ItemStack(Material.FIREWORK);
		meta = fw.getItemMeta();
		meta.setDisplayName(Core.messages.get("FIREWORKS"));
		fw.setItemMeta(meta);

		// Fixed buttons sit in the fourth row, slots 30 to 32.
		contents[30] = back;
		contents[31] = fw;
		contents[32] = reward;

		// Null entries leave the slot empty; a failure on one slot is ignored so the rest are
		// still set.
		for (int i = 0; i < contents.length; i++) {
			try {
				inv.setItem(i, contents[i]);
			} catch (Exception e) {
			}
		}
		p.openInventory(inv);
	}

	/**
	 * Closes the menu with redirect set so the close does not prompt to save. On a right-click
	 * (PICKUP_HALF) it stores the player's position in backs, gives a barrier item for returning
	 * and teleports to the stored location; otherwise it gives a compass and records picking and
	 * setkey, so the next interaction stores the player's position under key.
	 */
	private static void locGetter(Player p, InventoryClickEvent e, String point,
			HashMap<String, Object> set, String key) {
		MainMenu.redirect.put(p, true);
		p.closeInventory();
		if (e.getAction() == InventoryAction.PICKUP_HALF) {
			ItemStack re = new ItemStack(Material.BARRIER);
			ItemMeta meta = re.getItemMeta();
			meta.setDisplayName(Core.messages.get("SETTINGS_TPBACK"));
			re.setItemMeta(meta);
			p.sendMessage(Core.prefix + Core.messages.get("SETTING_TP"));
			p.getInventory().addItem(re);
			backs.put(p, new PLocation(p.getLocation()));
			p.teleport(((PLocation) set.get(key)).getLocation());
			return;
		}
		ItemStack fin = new ItemStack(Material.COMPASS);
		ItemMeta m1 = fin.getItemMeta();
		m1.setDisplayName(Core.messages.get("SET") + " " + point);
		fin.setItemMeta(m1);
		picking.put(p, true);
		setkey.put(p, key);
		p.getInventory().addItem(fin);
	}

	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		// The cast assumes the clicker is a player.
		final Player p = (Player) e.getWhoClicked();
		// Any inventory whose title contains the settings title is handled, and every click in it
		// is cancelled so no item can be taken or moved.
		if (e.getInventory().getName().contains(Core.messages.get("SETTINGS_TITLE"))) {
			e.setCancelled(true);
			if ((e.getCurrentItem() != null)
					&& e.getCurrentItem().hasItemMeta()) {
				ItemStack item = e.getCurrentItem();
				String name = item.getItemMeta().getDisplayName();
				// The working copy that every callback below changes; gui reads the same map again
				// from values.
				final HashMap<String, Object> set = values.get(p);
				// The back button is matched with contains; the two buttons below need an exact,
				// case-insensitive match.
				if (name.contains(Core.messages.get("GOTO_MAIN"))) {
					// With no differences the player goes straight to the main menu; otherwise a
					// save prompt opens two ticks later.
					if (compare(p)) {
						MainMenu.redirect.put(p, true);
						MainMenu.gui(p, MainMenu.editing.get(p));
						MainMenu.skipping.remove(p);
						return;
					} else {
						MainMenu.redirect.put(p, true);
						Bukkit.getScheduler().scheduleSyncDelayedTask(
								Core.core, new Runnable() {

									@Override
									public void run() {
										MainMenu.skipping.remove(p);
										Input.choice(p, Core.messages.get("SAVE_CHANGE"),
												new Callable<Void>() {

													@Override
													public Void call()
															throws Exception {
														// Answer 3 reopens the settings with the copy kept.
														// Answer 1 writes the copy to the course and records
														// false in MainMenu.saved. Any other answer drops
														// the copy; both of the last two return to the main
														// menu.
														if (Input.decision
																.get(p) == 3) {
															gui(p,
																	MainMenu.editing
																			.get(p));
														} else {
															if (Input.decision
																	.get(p) == 1) {
																MainMenu.editing
																		.get(p)
																		.setSettings(
																				values.get(p));
																MainMenu.saved
																		.put(p,
																				false);
															}
															values.remove(p);
															MainMenu.redirect
																	.put(p,
																			true);
															MainMenu.gui(
																	p,
																	MainMenu.editing
																			.get(p));
														}
														return null;
													}
												}, true);
									}

								}, 2);
					}
				} else if (name.equalsIgnoreCase(Core.messages.get("REWARDS"))) { // Open up Reward GUI
					MainMenu.redirect.put(p, true);
					RewardSetup.gui(p, MainMenu.editing.get(p), 0);
				} else if (name.equalsIgnoreCase(Core.messages.get("FIREWORKS"))) {
					MainMenu.redirect.put(p, true);
					// The firework editor's per-player data is cleared before it opens.
					FireworkSetup.clearRam(p);
					FireworkSetup.gui(p, MainMenu.editing.get(p), 0);
				} else { // Next keys are for settings
					if (!values.containsKey(p) || item.getItemMeta().getLore() == null)
						return; // invalid
					// Rebuilds the description by joining lore lines with "_n" and cutting the
					// last separator, reversing the split in gui. For lore ["A", "B"] the string
					// grows to "A_nB_n" and becomes "A_nB", which revd maps to the key. Because
					// split drops trailing empty parts, descriptions must not end in "_n" to be
					// found.
					String lore = "";
					for (String l : item.getItemMeta().getLore()) {
						lore += l + "_n";
					}
					lore = lore.substring(0, lore.length() - 2);
					if (!revd.containsKey(lore))
						return;
					switch (revd.get(lore)) {
					case "AREA-P1":
						// A right-click clears this area corner; any other click starts picking
						// it.
						if (e.getAction() == InventoryAction.PICKUP_HALF) {
							set.put("AREA-P1", null);
							MainMenu.redirect.put(p, true);
							gui(p, MainMenu.editing.get(p));
						} else {
							locGetter(p, e, "Position 1 of Area", set,
									revd.get(lore));
						}
						break;
					case "AREA-P2":
						if (e.getAction() == InventoryAction.PICKUP_HALF) {
							set.put("AREA-P2", null);
							MainMenu.redirect.put(p, true);
							gui(p, MainMenu.editing.get(p));
						} else {
							locGetter(p, e, "Position 2 of Area", set,
									revd.get(lore));
						}
						break;
					case "LEAVE_ITEM":
						// Boolean settings flip in the copy and the menu is redrawn at once.
						set.put("LEAVE_ITEM", !((Boolean) set.get("LEAVE_ITEM")));
						MainMenu.redirect.put(p, true);
						gui(p, MainMenu.editing.get(p));
						break;
					case "HITEM":
						set.put("HITEM", !((Boolean) set.get("HITEM")));
						MainMenu.redirect.put(p, true);
						gui(p, MainMenu.editing.get(p));
						break;
					case "COSTS":
						MainMenu.redirect.put(p, true);
						// Input.spinner takes the lower and upper bounds given after the callback;
						// the callback stores this player's Input.numericin in the copy and
						// redraws.
						Input.spinner(p, "Costs", new Callable<Void>() {

							@Override
							public Void call() {
								set.put("COSTS", Input.numericin.get(p));
								gui(p, MainMenu.editing.get(p));
								return null;
							}

						}, 0, Integer.MAX_VALUE);
						break;
					case "REWARD_SELECTION":
						MainMenu.redirect.put(p, true);
						// The option list opens two ticks later. The chosen option name is turned
						// back into a reward key through ConfigLoader.revRewards and stored with
						// the "O" prefix that gui parses.
						Bukkit.getScheduler().scheduleSyncDelayedTask(
								Core.core, new Runnable() {

									@Override
									public void run() {
										Input.page(p,
												locals.get("REWARD_SELECTION"),
												new Callable<Void>() {

													@Override
													public Void call() {
														set.put("REWARD_SELECTION", "O"
																+ ConfigLoader.revRewards.get(Input.option.get(p)));
														MainMenu.redirect.put(
																p, true);
														gui(p,
																MainMenu.editing
																		.get(p));
														return null;
													}

												}, ConfigLoader.getOpts(),
												false);
									}

								}, 2);
						break;
					case "RESPAWN_ITEM":
						set.put("RESPAWN_ITEM", !((Boolean) set.get("RESPAWN_ITEM")));
						MainMenu.redirect.put(p, true);
						gui(p, MainMenu.editing.get(p));
						break;
					case "TPBACKONFINISH":
						set.put("TPBACKONFINISH", !((Boolean) set.get("TPBACKONFINISH")));
						MainMenu.redirect.put(p, true);
						gui(p, MainMenu.editing.get(p));
						break;
					case "MAX_TRYS":
						MainMenu.redirect.put(p, true);
						Input.spinner(p, locals.get("MAX_TRYS"),
								new Callable<Void>() {

									@Override
									public Void call() {
										set.put("MAX_TRYS", Input.numericin.get(p));
										values.put(p, set);
										MainMenu.redirect.put(p, true);
										gui(p, MainMenu.editing.get(p));
										return null;
									}

								}, 0, -1);
						break;
					case "TPBACKDELAY":
						MainMenu.redirect.put(p, true);
						Input.spinner(p, "TP Back Delay", new Callable<Void>() {

							@Override
							public Void call() {
								set.put("TPBACKDELAY", Input.numericin.get(p));
								gui(p, MainMenu.editing.get(p));
								return null;
							}

						}, 0, Integer.MAX_VALUE);
						break;
					case "SPAWN":
						// A right-click does nothing on the spawn and finish items.
						if (e.getAction() == InventoryAction.PICKUP_HALF)
							return;
						locGetter(p, e, "Spawnpoint", set, revd.get(lore));
						break;
					case "FINISH":
						if (e.getAction() == InventoryAction.PICKUP_HALF)
							return;
						locGetter(p, e, "Finishpoint", set, revd.get(lore));
						break;
					case "Y-LIMIT":
						MainMenu.redirect.put(p, true);
						// Bounds are -1 to 200, and the prompt title labels -1 as disabled.
						Input.spinner(p, "Y-Limit -1:" + Core.disabled,
								new Callable<Void>() {

									@Override
									public Void call() {
										set.put("Y-LIMIT", Input.numericin.get(p));
										gui(p, MainMenu.editing.get(p));
										return null;
									}

								}, -1, 200);
						break;
					}
				}
			}
		}
	}

	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		// Only players teleported to view a location are handled. The dropped entity is removed
		// whatever it is, but only an item whose name contains "Go back" returns the player to the
		// saved position, ends the view and reopens the menu.
		if (backs.containsKey(p)) {
			e.getItemDrop().remove();
			if ((e.getItemDrop().getItemStack() != null)
					&& e.getItemDrop().getItemStack().hasItemMeta()) {
				if (!e.getItemDrop().getItemStack().getItemMeta()
						.getDisplayName()
						.contains("Go back"))
					return;
				p.teleport(backs.get(p).getLocation());
				backs.remove(p);
				gui(p, MainMenu.editing.get(p));
			}
		}
	}

	@EventHandler
	public void onItemInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// A pending pick needs both picking and setkey. Any item with meta then stores the
		// player's current position under that key, and cancelling stops the item's normal use.
		// gui also clears setkey, so the pick ends here.
		if (picking.containsKey(p)) {
			if (e.getItem() == null)
				return;
			if (!e.getItem().hasItemMeta())
				return;
			if (!setkey.containsKey(p))
				return;
			e.setCancelled(true);
			HashMap<String, Object> set = values.get(p);
			set.put(setkey.get(p), new PLocation(p.getLocation()));
			gui(p, MainMenu.editing.get(p));
			p.getInventory().remove(e.getItem());
		}
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		final Player p = (Player) e.getPlayer();
		// Handles only closes made while a course is being edited, of an inventory whose title
		// contains the literal "Settings".
		if (MainMenu.editing.get(p) == null)
			return;
		if (!e.getInventory().getName().contains("Settings"))
			return;
		// A set redirect flag means the code itself closed or replaced the menu; the flag is
		// consumed and nothing is asked.
		if (MainMenu.redirect.get(p)) {
			MainMenu.redirect.put(p, false);
			return;
		}
		// skipping keeps a second close from scheduling another prompt before the first one runs;
		// it is set here and cleared when the task starts.
		if (MainMenu.skipping.containsKey(p))
			return;
		MainMenu.skipping.put(p, true);
		// The prompt opens two ticks after the close instead of inside the event. It offers the
		// same answers as the back button: 3 reopens, 1 saves into the course, and any other
		// answer discards.
		Bukkit.getScheduler().scheduleSyncDelayedTask(Core.core,
				new Runnable() {

					@Override
					public void run() {
						MainMenu.skipping.remove(p);
						Input.choice(p,
								"Save changes?", new Callable<Void>() {

									@Override
									public Void call() throws Exception {
										if (Input.decision.get(p) == 3) {
											gui(p,
													MainMenu.editing
															.get(p));
										} else {
											if (Input.decision.get(p) == 1) {
												MainMenu.editing
														.get(p)
														.setSettings(
																values.get(p));
												MainMenu.saved
														.put(p,
																false);
											}
											values.remove(p);
											MainMenu.redirect.put(
													p, true);
											MainMenu.gui(
													p,
													MainMenu.editing
															.get(p));
										}
										return null;
									}

								}, true);
					}

				}, 2);
	}
}
