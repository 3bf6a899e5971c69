// Stand-in of Bukkit's FireworkMeta: the meta of a FIREWORK item.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
	private List<FireworkEffect> effects = new ArrayList<FireworkEffect>();

	/**
	 * Accepts null, unlike Bukkit, which rejects a null effect.
	 */
	public void addEffect(FireworkEffect effect) {
		effects.add(effect);
	}

	public List<FireworkEffect> getEffects() {
		return Collections.unmodifiableList(new ArrayList<FireworkEffect>(effects));
	}

	@Override
	public FireworkMeta clone() {
		FireworkMeta m = (FireworkMeta) super.clone();
		m.effects = new ArrayList<FireworkEffect>(effects);
		return m;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && effects.equals(((FireworkMeta) o).effects);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + effects.hashCode();
	}
}
