// Stand-in of Bukkit's Plugin: the type the scheduler and the plugin manager take.
package org.bukkit.plugin;

public interface Plugin {
}
