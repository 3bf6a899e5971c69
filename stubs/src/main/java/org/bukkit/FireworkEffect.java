// Stand-in of Bukkit's FireworkEffect and its builder. Not Serializable, as on a server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FireworkEffect {
	public enum Type {
		BALL, BALL_LARGE, STAR, BURST, CREEPER
	}

	private final Type type;
	private final List<Color> colors, fadeColors;
	private final boolean flicker, trail;

	private FireworkEffect(Builder b) {
		type = b.type;
		colors = Collections.unmodifiableList(new ArrayList<Color>(b.colors));
		fadeColors = Collections.unmodifiableList(new ArrayList<Color>(b.fades));
		flicker = b.flicker;
		trail = b.trail;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Type getType() {
		return type;
	}

	public List<Color> getColors() {
		return colors;
	}

	public List<Color> getFadeColors() {
		return fadeColors;
	}

	public boolean hasFlicker() {
		return flicker;
	}

	public boolean hasTrail() {
		return trail;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FireworkEffect))
			return false;
		FireworkEffect f = (FireworkEffect) o;
		return type == f.type && colors.equals(f.colors) && fadeColors.equals(f.fadeColors) && flicker == f.flicker
				&& trail == f.trail;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, colors, fadeColors, flicker, trail);
	}

	@Override
	public String toString() {
		return type + " " + colors + (fadeColors.isEmpty() ? "" : " fade " + fadeColors) + (flicker ? " flicker" : "")
				+ (trail ? " trail" : "");
	}

	public static final class Builder {
		private Type type = Type.BALL;
		private final List<Color> colors = new ArrayList<Color>(), fades = new ArrayList<Color>();
		private boolean flicker, trail;

		/**
		 * Accepts null, unlike Bukkit's builder, which throws IllegalArgumentException for a null
		 * type; withColor and withFade here likewise skip Bukkit's checks for null colours.
		 */
		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public Builder withColor(Iterable<Color> colors) {
			for (Color c : colors)
				this.colors.add(c);
			return this;
		}

		public Builder withColor(Color... colors) {
			Collections.addAll(this.colors, colors);
			return this;
		}

		public Builder withFade(Iterable<Color> colors) {
			for (Color c : colors)
				fades.add(c);
			return this;
		}

		public Builder flicker(boolean flicker) {
			this.flicker = flicker;
			return this;
		}

		public Builder trail(boolean trail) {
			this.trail = trail;
			return this;
		}

		public FireworkEffect build() {
			if (colors.isEmpty())
				throw new IllegalStateException("Firework effect must have at least one color");
			return new FireworkEffect(this);
		}
	}
}
