/*
 * Holds one parkour course (settings, checkpoints with a fall flag and rewards per checkpoint,
 * fireworks and course rewards) and stores it with Java serialization in a file named after the
 * course under CourseSelect.path. Editors read copies through the getters and write whole lists
 * back through the setters. On the way in, the Bukkit FireworkEffect and ItemStack values are
 * turned into the nested Firework and Reward holders, and on the way out they are rebuilt. save
 * writes the file, and getByName finds one by name and reads it back.
 */
package org.BrateDex.Core.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.BrateDex.Core.Core;
import org.Pelbezo.Maps.CourseSelect;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class Parkour implements Serializable, Listener {

	/**
	 * Saved .course files carry this value, so changing it makes getByName fail on every existing
	 * file.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is not written into a course file.
	 */
	public static Core core;

	private final String creator;
	private HashMap<String, String> blockActions = new HashMap<String, String>();

	private String name = "";
	private String author = "";

	private HashMap<String, Object> settings = new HashMap<String, Object>();
	private List<PLocation> cps = new ArrayList<PLocation>();
	/**
	 * Keyed by PLocation, so lookups depend on PLocation's equals and hashCode.
	 */
	private HashMap<PLocation, Boolean> cpFall = new HashMap<PLocation, Boolean>();
	private List<Firework> fireworks = new ArrayList<Firework>();
	private List<Reward> rewards = new ArrayList<Reward>();
	/**
	 * A checkpoint with no entry here has no rewards; getRewards then returns an empty list.
	 */
	private HashMap<PLocation, List<Reward>> cpRewards = new HashMap<PLocation, List<Reward>>();

	public Parkour(String name, Player p) {
		this.creator = p.getName();
		this.name = name;
		// Every setting that the settings menu handles, with its default; positions are null until set.
		for (String key : new String[] { "SPAWN", "FINISH", "AREA-P1", "AREA-P2" })
			settings.put(key, null);
		for (String key : new String[] { "LEAVE_ITEM", "HITEM", "RESPAWN_ITEM", "TPBACKONFINISH" })
			settings.put(key, false);
		for (String key : new String[] { "COSTS", "MAX_TRYS", "TPBACKDELAY" })
			settings.put(key, 0);
		settings.put("Y-LIMIT", -1);
		settings.put("REWARD_SELECTION", "OALL");

		Bukkit.createInventory(null, 3 * 9, "Block Setup");
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns the live map, so changes take effect on this course at once, unlike getCPs.
	 */
	public HashMap<String, Object> getSettings() {
		return settings;
	}

	public void setSettings(HashMap<String, Object> settings) {
		this.settings = settings;
	}

	/**
	 * A copy: the checkpoint editor works on its own list until it writes it back.
	 */
	public List<PLocation> getCPs() {
		return new ArrayList<PLocation>(cps);
	}

	/**
	 * Keeps the fall flag and the rewards of each checkpoint that stays; a new one falls back false.
	 */
	public void setCPs(List<PLocation> cps) {
		// Example: with checkpoints A (fall true) and B, passing A and C leaves A true and C
		// false, and drops B from both per-checkpoint maps.
		this.cps = new ArrayList<PLocation>(cps);
		HashMap<PLocation, Boolean> fall = new HashMap<PLocation, Boolean>();
		for (PLocation cp : cps)
			fall.put(cp, Boolean.TRUE.equals(cpFall.get(cp)));
		cpFall = fall;
		cpRewards.keySet().retainAll(cps);
	}

	public HashMap<PLocation, Boolean> getCPFall() {
		return cpFall;
	}

	/**
	 * Replaces the map as given, without checking it against the checkpoint list.
	 */
	public void setCPFall(HashMap<PLocation, Boolean> cpFall) {
		this.cpFall = cpFall;
	}

	/**
	 * A copy: the firework editor works on its own list until it writes it back.
	 */
	public List<FireworkEffect> getFireworks() {
		List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
		for (Firework f : fireworks)
			effects.add(f.effect());
		return effects;
	}

	public void setFireworks(List<FireworkEffect> effects) {
		fireworks = new ArrayList<Firework>();
		for (FireworkEffect e : effects)
			fireworks.add(new Firework(e));
	}

	/**
	 * The rewards of the checkpoint, or of the course for null, as new items.
	 */
	public List<ItemStack> getRewards(PLocation cp) {
		List<ItemStack> items = new ArrayList<ItemStack>();
		// A null checkpoint selects the course-wide rewards.
		for (Reward r : cp == null ? rewards : cpRewards.getOrDefault(cp, new ArrayList<Reward>()))
			items.add(r.item());
		return items;
	}

	public void setRewards(PLocation cp, List<ItemStack> items) {
		List<Reward> list = new ArrayList<Reward>();
		for (ItemStack i : items)
			list.add(new Reward(i));
		if (cp == null)
			rewards = list;
		else
			cpRewards.put(cp, list);
	}

	public String getPath() {
		// Example: a course named Tower maps to CourseSelect.path, a separator, then Tower.course.
		return CourseSelect.path + File.separator + getName() + ".course";
	}

	public void save() throws IOException {
		// Overwrites any file of the same name. Every settings value must be Serializable, or
		// writeObject throws NotSerializableException.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(this.getPath()));
		out.writeObject(this);
		out.close();
	}

	public static Parkour getByName(String name) throws Exception {
		// The match ignores case, so the name tower finds Tower.course. The first match wins, and
		// null means no file matched.
		for (File f : new File(CourseSelect.path).listFiles())
			if (f.getName().equalsIgnoreCase(name.concat(".course"))) {

				ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
				// Read and cast errors propagate to the caller through throws Exception.
				Parkour course = (Parkour) in.readObject();
				in.close();

				return course;
			}
		return null;
	}

	/**
	 * A FireworkEffect in the form a course is saved in, since FireworkEffect is not Serializable.
	 */
	private static class Firework implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String type;
		/**
		 * Colors are kept as RGB ints and rebuilt with Color.fromRGB.
		 */
		private final List<Integer> colors = new ArrayList<Integer>(), fades = new ArrayList<Integer>();
		private final boolean flicker, trail;

		Firework(FireworkEffect e) {
			type = e.getType().name();
			for (Color c : e.getColors())
				colors.add(c.asRGB());
			for (Color c : e.getFadeColors())
				fades.add(c.asRGB());
			flicker = e.hasFlicker();
			trail = e.hasTrail();
		}

		FireworkEffect effect() {
			List<Color> c = new ArrayList<Color>(), f = new ArrayList<Color>();
			for (int rgb : colors)
				c.add(Color.fromRGB(rgb));
			for (int rgb : fades)
				f.add(Color.fromRGB(rgb));
			// valueOf throws IllegalArgumentException if the stored type name is no longer a
			// FireworkEffect.Type.
			return FireworkEffect.builder().with(FireworkEffect.Type.valueOf(type)).withColor(c).withFade(f)
					.flicker(flicker).trail(trail).build();
		}
	}

	/**
	 * A reward item in the form a course is saved in, since ItemStack is not Serializable.
	 */
	private static class Reward implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String type;
		private final int amount;
		private final short durability;

		/**
		 * Only type, amount and durability are kept; any other item data is lost on save.
		 */
		Reward(ItemStack item) {
			type = item.getType().name();
			amount = item.getAmount();
			durability = item.getDurability();
		}

		ItemStack item() {
			// valueOf throws IllegalArgumentException if the stored name is no longer a Material.
			ItemStack item = new ItemStack(Material.valueOf(type), amount);
			item.setDurability(durability);
			return item;
		}
	}

}
