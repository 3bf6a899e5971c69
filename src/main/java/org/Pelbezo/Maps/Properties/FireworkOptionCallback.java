package org.Pelbezo.Maps.Properties;

import static org.BrateDex.Core.Core.messages;

import java.util.concurrent.Callable;

import org.BrateDex.Core.Input;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Takes the option picked in FireworkSetup.create: random adds an effect coloured (1,1,1), the mark
 * of a random firework; custom adds the effects of a firework the player throws. Then the firework
 * editor reopens.
 */
public class FireworkOptionCallback implements Callable<Void> {

	private final Player p;

	public FireworkOptionCallback(Player p) {
		this.p = p;
	}

	@Override
	public Void call() {
		if (messages.get("FIREW_RANDOM").equals(Input.option.get(p).getItemMeta().getDisplayName())) {
			FireworkSetup.editing.get(p).add(FireworkEffect.builder().withColor(Color.fromRGB(1, 1, 1)).build());
			reopen();
			return null;
		}
		p.closeInventory();
		Input.item(p, messages.get("FIREW_THROW"), new Callable<Void>() {
			@Override
			public Void call() {
				FireworkSetup.editing.get(p).addAll(((FireworkMeta) Input.thrown.get(p).getItemMeta()).getEffects());
				reopen();
				return null;
			}
		});
		return null;
	}

	private void reopen() {
		FireworkSetup.gui(p, MainMenu.editing.get(p), FireworkSetup.pageStorage.get(p));
	}
}
