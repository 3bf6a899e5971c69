/*
 * Starts the plug-in and handles /parkour. onEnable stores the instance, loads the texts, makes
 * the courses folder and registers the menu listeners, in that order, so every menu has its texts
 * and path before a click arrives. create saves a new course at once, edit opens the course list
 * whose pick opens the main menu, and remove hands over to Remove.
 */
package org.BrateDex.Core;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.BrateDex.Commands.Remove;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.CourseSelect;
import org.Pelbezo.Maps.Properties.CheckPoints;
import org.Pelbezo.Maps.Properties.FireworkSetup;
import org.Pelbezo.Maps.Properties.RewardSetup;
import org.Pelbezo.Maps.Properties.Settings;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class. /parkour create, edit and remove are the player's way into the menus.
 */
public class Core extends JavaPlugin {

	public static Core core;
	/**
	 * Copied from messages by ConfigLoader.load; empty until then.
	 */
	public static String prefix = "";
	public static String enabled = "";
	public static String disabled = "";
	public static HashMap<String, String> messages = new HashMap<String, String>();

	@Override
	public void onEnable() {
		// Set first: the listeners read it in static fields.
		core = this;
		try {
			// A config error stops onEnable here, before the courses folder is made or any
			// listener is registered.
			ConfigLoader.load(this);
		} catch (Exception e) {
			throw new IllegalStateException("Could not load config.json", e);
		}
		CourseSelect.path = new File(getDataFolder(), "courses").getPath();
		new File(CourseSelect.path).mkdirs();
		for (Listener l : new Listener[] { new Input(), new CourseSelect(), new MainMenu(), new Settings(),
				new CheckPoints(), new FireworkSetup(), new RewardSetup() })
			Bukkit.getPluginManager().registerEvents(l, this);
	}

	/**
	 * Pads between label and value with fill up to width: align("Y: ", "-5", ' ', 8) is "Y:    -5".
	 */
	public static String align(String label, String value, char fill, int width) {
		StringBuilder s = new StringBuilder(label);
		// Nothing is padded once label and value already fill the width: align("Name: ", "Alpha",
		// '.', 5) is "Name: Alpha".
		while (s.length() + value.length() < width)
			s.append(fill);
		return s.append(value).toString();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning false makes Bukkit show the command's usage.
		if (!(sender instanceof Player) || args.length == 0)
			return false;
		final Player p = (Player) sender;
		// Needs exactly one name; "/parkour create" alone or with extra words falls to the final
		// else. A failed save is only printed, and the player gets no message.
		if (args[0].equalsIgnoreCase("create") && args.length == 2) {
			try {
				new Parkour(args[1], p).save();
				p.sendMessage(prefix + args[1] + " created.");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (args[0].equalsIgnoreCase("edit")) {
			CourseSelect.gui(p, 0, new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Put before MainMenu.gui, which reads saved to colour the Save button; a
					// course just loaded matches its file.
					MainMenu.saved.put(p, true);
					MainMenu.gui(p, Parkour.getByName(CourseSelect.selected.get(p)));
					return null;
				}
			});
		} else if (args[0].equalsIgnoreCase("remove")) {
			Remove.delete(p);
		} else {
			return false;
		}
		return true;
	}
}
