// Stand-in of Bukkit's Material (1.8 to 1.12 names): the materials this plug-in and its config use,
// and a few that a player may hold.
package org.bukkit;

public enum Material {
	ARROW, BARRIER, BOOK_AND_QUILL, CHEST, COMPASS, DIAMOND, EMERALD_BLOCK, ENDER_CHEST, ENDER_PEARL,
	EXP_BOTTLE, EYE_OF_ENDER, FIREWORK, GLOWSTONE_DUST, GOLD_INGOT, INK_SACK, IRON_INGOT, PAPER,
	REDSTONE, REDSTONE_BLOCK, SLIME_BALL, STONE_BUTTON, SUGAR, SULPHUR
}
