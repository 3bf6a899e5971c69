// Stand-in of Bukkit's ItemStack: type, amount, durability and a meta that is handed out and taken
// in as a copy. Not Serializable, as on a server.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	private ItemMeta emptyMeta() {
		return type == Material.FIREWORK ? new FireworkMeta() : new ItemMeta();
	}

	public ItemMeta getItemMeta() {
		return meta == null ? emptyMeta() : meta.clone();
	}

	/**
	 * Always returns true and stores any meta, unlike Bukkit, which returns false for a meta the
	 * material cannot take.
	 */
	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null || meta.equals(emptyMeta()) ? null : meta.clone();
		return true;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	@Override
	public ItemStack clone() {
		ItemStack c = new ItemStack(type, amount);
		c.durability = durability;
		c.meta = meta == null ? null : meta.clone();
		return c;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemStack))
			return false;
		ItemStack i = (ItemStack) o;
		return type == i.type && amount == i.amount && durability == i.durability && Objects.equals(meta, i.meta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, meta);
	}
}
