/*
 * Lets a player delete saved courses one after another: pick a course in the course selection
 * menu, confirm, and its saved file is removed, then the menu opens again for the next pick.
 */
package org.BrateDex.Commands;

import java.io.File;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.CourseSelect;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class Remove implements Listener {

	public static void delete(final Player p) {
		CourseSelect.gui(p, 0, new Callable<Void>() {
			@Override
			public Void call() {
				Input.choice(p, "Wirklich l\u00f6schen", new Callable<Void>() {
					@Override
					public Void call() {
						// Without a recorded answer the loop ends here and the menu is not
						// reopened.
						if (!Input.decision.containsKey(p))
							return null;
						if (Input.decision.get(p) == 1) {
							try {
								Parkour course = Parkour.getByName(CourseSelect.selected.get(p));
								
								File f = new File(course.getPath());
								f.delete();
								
								p.sendMessage(Core.prefix + CourseSelect.selected.get(p) + " deleted.");
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						// Reopens the selection after either answer, so several courses can be
						// deleted in a row.
						delete(p);
						return null;
					}
				}, false);
				return null;
			}
		});
	}

}
