// Stand-in of Bukkit's Color: equal by RGB. Not Serializable, as on a server.
package org.bukkit;

public final class Color {
	private final int rgb;

	private Color(int rgb) {
		if ((rgb & ~0xFFFFFF) != 0)
			throw new IllegalArgumentException("Extraneous data in: " + rgb);
		this.rgb = rgb;
	}

	public static Color fromRGB(int red, int green, int blue) {
		if (((red | green | blue) & ~0xFF) != 0)
			throw new IllegalArgumentException("RGB out of range");
		return new Color(red << 16 | green << 8 | blue);
	}

	public static Color fromRGB(int rgb) {
		return new Color(rgb);
	}

	public int asRGB() {
		return rgb;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).rgb == rgb;
	}

	@Override
	public int hashCode() {
		return rgb;
	}

	@Override
	public String toString() {
		// Prints six lowercase hex digits, such as 00ff80, unlike Bukkit's Color:[rgb0x...] form.
		return String.format("%06x", rgb);
	}
}
