// Stand-in of Bukkit's BukkitScheduler: runs delayed and repeating tasks as the server stand-in
// lets ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Integer, long[]> times = new LinkedHashMap<Integer, long[]>();
	private final Map<Integer, Runnable> tasks = new LinkedHashMap<Integer, Runnable>();
	private long tick;
	private int ids;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, -1);
	}

	/** A period below 1 runs the task once. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(++ids, task);
		times.put(ids, new long[] { tick + Math.max(1, delay), period });
		return ids;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
		times.remove(id);
	}

	/** Called by the server stand-in once a tick: runs the tasks that are due. */
	public void tick() {
		tick++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			long[] t = times.get(id);
			if (t == null || t[0] > tick)
				continue;
			Runnable task = tasks.get(id);
			if (t[1] > 0)
				t[0] += t[1];
			else
				cancelTask(id);
			try {
				task.run();
			} catch (RuntimeException e) {
				System.out.println("Task #" + id + " generated an exception");
				e.printStackTrace(System.out);
			}
		}
	}
}
