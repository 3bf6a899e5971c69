package org.BrateDex.Core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import org.Pelbezo.Maps.Properties.Settings;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Reads config.json from the data folder, where the plug-in's own copy is put on the first start.
 */
public class ConfigLoader {

	/** The ways a course's rewards can be handed out: key to the option's item, and back. */
	public static HashMap<String, ItemStack> rewardOpts = new HashMap<String, ItemStack>();
	public static HashMap<ItemStack, String> revRewards = new HashMap<ItemStack, String>();

	public static void load(Core core) throws Exception {
		File file = new File(core.getDataFolder(), "config.json");
		if (!file.exists())
			core.saveResource("config.json", false);
		JSONObject config;
		try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			config = (JSONObject) new JSONParser().parse(in);
		}
		JSONObject messages = (JSONObject) config.get("messages");
		for (Object key : messages.keySet())
			Core.messages.put(key.toString(), messages.get(key).toString());
		Core.prefix = Core.messages.get("PREFIX");
		Core.enabled = Core.messages.get("ENABLED");
		Core.disabled = Core.messages.get("DISABLED");
		Settings.setDesc((JSONObject) config.get("descriptions"));
		Settings.setLocals((JSONObject) config.get("names"));
		JSONObject rewards = (JSONObject) config.get("rewards");
		for (Object key : rewards.keySet()) {
			JSONObject option = (JSONObject) rewards.get(key);
			ItemStack item = Input.named(Material.valueOf(option.get("item").toString()), option.get("name").toString());
			rewardOpts.put(key.toString(), item);
			revRewards.put(item, key.toString());
		}
	}

	/** The option items, for Input.page. */
	public static ItemStack[] getOpts() {
		return rewardOpts.values().toArray(new ItemStack[0]);
	}
}
