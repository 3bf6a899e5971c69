// Stand-in of Bukkit's World: a name, no blocks. Not Serializable, as on a server.
package org.bukkit;

public interface World {
	String getName();
}
