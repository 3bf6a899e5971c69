package org.Pelbezo.Maps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.BrateDex.Core.Core;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class Parkour implements Serializable, Listener {

	/**
	 * Saved .course files carry this value, so changing it makes existing files fail to load.
	 */
	private static final long serialVersionUID = 1L;

	public static Core core;

	private final String creator;
	private HashMap<String, String> blockActions = new HashMap<String, String>();

	private String name = "";
	private String author = "";

	public Parkour(String name, Player p) {
		// Only the name is kept, so no Player reference is written into the serialized file.
		this.creator = p.getName();
		this.name = name;

		Bukkit.createInventory(null, 3 * 9, "Block Setup");
	}

	public String getName() {
		return this.name;
	}

	public String getPath() {
		return CourseSelect.path + File.separator + getName() + ".course";
	}

	public void save() throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(this.getPath()));
		out.writeObject(this);
		out.close();
	}

	/**
	 * Matches name plus ".course" ignoring case. Returns null when no file matches.
	 */
	public static Parkour getByName(String name) throws Exception {
		for (File f : new File(CourseSelect.path).listFiles())
			if (f.getName().equalsIgnoreCase(name.concat(".course"))) {

				ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
				Parkour course = (Parkour) in.readObject();
				in.close();

				return course;
			}
		return null;
	}

}
