package org.Pelbezo.Maps.Properties;

import org.BrateDex.Core.Resource.PLocation;
import org.BrateDex.Core.Resource.Parkour;
import org.bukkit.entity.Player;

/**
 * The reward editor on the rewards of one checkpoint; RewardSetup does the editing, and its back
 * button returns to the checkpoint editor.
 */
public class CheckPointRewardSetup {

	public static void gui(Player p, Parkour course, int page, PLocation checkpoint) {
		RewardSetup.gui(p, course, page, checkpoint);
	}
}
