package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in of a Minecraft server, for the console. It is no Minecraft server (no blocks, entities,
 * physics or network): it loads one plug-in as a server does (plugin.yml's main class, its data
 * folder under plugins/, onEnable), puts one player into a world, and turns each line typed into an
 * action of that player. After each line 5 ticks pass, and it prints the chat messages the player
 * got, the open inventory and the player's inventory.
 */
public class Console implements Server {
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager plugins = new PluginManager();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final List<ItemStack> ground = new ArrayList<ItemStack>();
	private final JavaPlugin plugin;
	private final ConsolePlayer player;

	@SuppressWarnings("unchecked")
	public Console(File folder, ClassLoader loader) throws Exception {
		// A second Console replaces the first as Bukkit's server here, whereas Bukkit's own
		// setServer throws once a server is set.
		Bukkit.setServer(this);
		for (final String name : new String[] { "world", "world_nether", "world_the_end" })
			worlds.put(name, () -> name);
		Map<String, Object> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.get("commands");
		for (String name : cmds.keySet())
			commands.put(name.toLowerCase(), new Command(name, (String) cmds.get(name).get("usage")));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).newInstance();
		plugin.init(new File(folder, "plugins" + File.separator + yml.get("name")));
		plugin.onEnable();
		player = new ConsolePlayer(new Location(worlds.get("world"), 0.5, 64, 0.5));
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java -jar standin.jar PLUGIN.jar [SERVER_FOLDER]");
			System.exit(2);
		}
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		URL jar = new File(args[0]).toURI().toURL();
		Console server = new Console(new File(args.length > 1 ? args[1] : "server"),
				new URLClassLoader(new URL[] { jar }, Console.class.getClassLoader()));
		System.out.print(server.report());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;)
			if (!line.trim().isEmpty())
				System.out.print("> " + line + "\n" + server.run(line));
	}

	/** Runs one line as the player's action, lets 5 ticks pass and returns what the player sees. */
	public String run(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			if (a[0].startsWith("/"))
				command(a);
			else if (a[0].equals("click"))
				click(Integer.parseInt(a[1]), a.length > 2 ? a[2] : "");
			else if (a[0].equals("close"))
				player.closeInventory();
			else if (a[0].equals("use"))
				use(Integer.parseInt(a[1]));
			else if (a[0].equals("drop"))
				drop(Integer.parseInt(a[1]));
			else if (a[0].equals("give"))
				player.inventory.addItem(new ItemStack(Material.valueOf(a[1].toUpperCase()),
						a.length > 2 ? Integer.parseInt(a[2]) : 1));
			else if (a[0].equals("firework"))
				firework(a);
			else if (a[0].equals("tp"))
				player.teleport(new Location(world(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
						Double.parseDouble(a[4])));
			else if (a[0].equals("wait"))
				for (int i = Integer.parseInt(a[1]); i > 0; i--)
					scheduler.tick();
			else
				throw new IllegalArgumentException("actions: /COMMAND, click SLOT [right|shift], close, use SLOT, "
						+ "drop SLOT, give MATERIAL [AMOUNT], firework TYPE RRGGBB..., tp WORLD X Y Z, wait TICKS");
		} catch (RuntimeException e) {
			player.chat.add("? " + e);
		}
		for (int i = 0; i < 5; i++)
			scheduler.tick();
		return report();
	}

	private World world(String name) {
		if (!worlds.containsKey(name))
			throw new IllegalArgumentException("no world " + name + "; worlds: " + worlds.keySet());
		return worlds.get(name);
	}

	private void command(String[] a) {
		String label = a[0].substring(1);
		Command c = commands.get(label.toLowerCase());
		if (c == null)
			player.sendMessage("Unknown command. Type \"/help\" for help.");
		else if (!plugin.onCommand(player, c, label, Arrays.copyOfRange(a, 1, a.length)) && c.getUsage() != null)
			for (String usage : c.getUsage().replace("<command>", label).split("\n"))
				player.sendMessage(usage);
	}

	private void click(int slot, String how) {
		Inventory inv = player.open;
		if (inv == null)
			throw new IllegalStateException("no inventory is open");
		InventoryAction action = how.equals("right") ? InventoryAction.PICKUP_HALF
				: how.equals("shift") ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL;
		InventoryClickEvent e = new InventoryClickEvent(player, inv, slot, action);
		plugins.callEvent(e);
		// Not cancelled, the item leaves the slot for the player (the cursor is not modelled).
		if (!e.isCancelled() && inv.getItem(slot) != null) {
			player.inventory.addItem(inv.getItem(slot));
			inv.setItem(slot, null);
		}
	}

	private void use(int slot) {
		ItemStack item = player.inventory.getItem(slot);
		PlayerInteractEvent e = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item);
		plugins.callEvent(e);
		// Not cancelled, an eye of ender or a pearl is thrown away.
		if (!e.isCancelled() && item != null
				&& (item.getType() == Material.EYE_OF_ENDER || item.getType() == Material.ENDER_PEARL)) {
			item.setAmount(item.getAmount() - 1);
			if (item.getAmount() == 0)
				player.inventory.setItem(slot, null);
		}
	}

	private void drop(int slot) {
		final ItemStack item = player.inventory.getItem(slot);
		if (item == null)
			throw new IllegalArgumentException("slot " + slot + " is empty");
		player.inventory.setItem(slot, null);
		ground.add(item);
		PlayerDropItemEvent e = new PlayerDropItemEvent(player, new Item() {
			@Override
			public ItemStack getItemStack() {
				return item;
			}

			@Override
			public void remove() {
				ground.remove(item);
			}
		});
		plugins.callEvent(e);
		if (e.isCancelled()) {
			ground.remove(item);
			player.inventory.setItem(slot, item);
		}
	}

	private void firework(String[] a) {
		List<Color> colors = new ArrayList<Color>();
		for (int i = 2; i < a.length; i++)
			colors.add(Color.fromRGB(Integer.parseInt(a[i], 16)));
		ItemStack rocket = new ItemStack(Material.FIREWORK);
		FireworkMeta meta = (FireworkMeta) rocket.getItemMeta();
		meta.addEffect(FireworkEffect.builder().with(FireworkEffect.Type.valueOf(a[1].toUpperCase())).withColor(colors)
				.build());
		rocket.setItemMeta(meta);
		player.inventory.addItem(rocket);
	}

	/** The chat since the last report, the open inventory, where the player is, its inventory and the ground. */
	public String report() {
		StringBuilder out = new StringBuilder();
		for (String m : player.chat)
			out.append("[chat] ").append(plain(m)).append('\n');
		player.chat.clear();
		if (player.open != null)
			list(out.append("[open] ").append(plain(player.open.getName())).append('\n'), player.open);
		Location at = player.location;
		out.append("[at] ").append(at.getWorld().getName()).append(' ').append(at.getBlockX()).append(' ')
				.append(at.getBlockY()).append(' ').append(at.getBlockZ()).append('\n');
		list(out.append("[inventory]\n"), player.inventory);
		for (ItemStack item : ground)
			out.append("[ground] ").append(item.getType()).append(" x").append(item.getAmount()).append('\n');
		return out.toString();
	}

	private static void list(StringBuilder out, Inventory inv) {
		for (int s = 0; s < inv.getSize(); s++) {
			ItemStack i = inv.getItem(s);
			if (i == null)
				continue;
			out.append(String.format("%4d %s%s x%d", s, i.getType(), i.getDurability() == 0 ? "" : ":" + i.getDurability(),
					i.getAmount()));
			ItemMeta m = i.getItemMeta();
			if (m.getDisplayName() != null)
				out.append(" \"").append(plain(m.getDisplayName())).append('"');
			if (m.getLore() != null)
				for (String l : m.getLore())
					out.append(" | ").append(plain(l));
			if (m instanceof FireworkMeta)
				for (FireworkEffect f : ((FireworkMeta) m).getEffects())
					out.append(" {").append(f).append('}');
			out.append('\n');
		}
	}

	/** Drops the colour codes, which a client shows as colours. */
	private static String plain(String s) {
		return s.replaceAll("\u00a7.", "");
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is dropped, whereas a Bukkit inventory keeps it as its holder.
		return new Inventory(size, title);
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public PluginManager getPluginManager() {
		return plugins;
	}

	@Override
	public World getWorld(String name) {
		return worlds.get(name);
	}

	/** The one player: where it stands, what it holds, what it has open and the chat it got. */
	private class ConsolePlayer implements Player {
		final List<String> chat = new ArrayList<String>();
		final PlayerInventory inventory = new PlayerInventory();
		Inventory open;
		private Location location;

		ConsolePlayer(Location location) {
			this.location = location;
		}

		@Override
		public String getName() {
			return "Steve";
		}

		@Override
		public void sendMessage(String message) {
			chat.add(message);
		}

		@Override
		public void openInventory(Inventory inventory) {
			// No open event is fired, whereas Bukkit fires InventoryOpenEvent and leaves the
			// inventory unopened when a listener cancels it.
			closeInventory();
			open = inventory;
		}

		@Override
		public void closeInventory() {
			Inventory was = open;
			open = null;
			if (was != null)
				plugins.callEvent(new InventoryCloseEvent(this, was));
		}

		@Override
		public PlayerInventory getInventory() {
			return inventory;
		}

		@Override
		public Location getLocation() {
			return location.clone();
		}

		@Override
		public boolean teleport(Location location) {
			// Always moves and returns true without any event, whereas Bukkit fires
			// PlayerTeleportEvent and returns false when a listener cancels it.
			this.location = location.clone();
			return true;
		}
	}
}
