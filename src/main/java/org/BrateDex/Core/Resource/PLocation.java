package org.BrateDex.Core.Resource;

import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A Location in the form a course is saved in, since Location is not Serializable. The world is
 * kept by name and looked up again on getLocation.
 */
public class PLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String world;
	private final double x, y, z;
	private final float yaw, pitch;

	public PLocation(Location loc) {
		this.world = loc.getWorld().getName();
		this.x = loc.getX();
		this.y = loc.getY();
		this.z = loc.getZ();
		this.yaw = loc.getYaw();
		this.pitch = loc.getPitch();
	}

	public Location getLocation() {
		return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
	}

	/**
	 * The world and the block coordinates, for example "world 10, 64, -5".
	 */
	public String getLocString() {
		Location loc = getLocation();
		return world + " " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ();
	}
}
