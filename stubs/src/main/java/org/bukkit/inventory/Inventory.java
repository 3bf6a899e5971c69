// Stand-in of Bukkit's Inventory: slots holding copies of the items put in.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	private final String name;
	private final ItemStack[] items;

	public Inventory(int size, String name) {
		if (size % 9 != 0 || size <= 0)
			throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 (got " + size + ")");
		if (name.length() > 32)
			throw new IllegalArgumentException("Title must be 32 characters or less: " + name);
		this.name = name;
		items = new ItemStack[size];
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	/** Fills stacks of the same item up to 64, then empty slots; returns what did not fit. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < add.length; i++) {
			int amount = add[i].getAmount();
			for (int s = 0; s < items.length && amount > 0; s++) {
				ItemStack one = add[i].clone();
				if (items[s] == null) {
					one.setAmount(Math.min(64, amount));
					items[s] = one;
					amount -= one.getAmount();
				} else {
					one.setAmount(items[s].getAmount());
					if (one.equals(items[s])) {
						int moved = Math.min(64 - one.getAmount(), amount);
						items[s].setAmount(one.getAmount() + moved);
						amount -= moved;
					}
				}
			}
			if (amount > 0) {
				ItemStack rest = add[i].clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}

	/** Removes every stack equal to the item, its amount included. */
	public void remove(ItemStack item) {
		for (int s = 0; s < items.length; s++)
			if (item.equals(items[s]))
				items[s] = null;
	}
}
