/*
 * Drives the plug-in through standin.Console with text lines: commands, "click N" with an optional
 * kind, "use", "drop", "tp", "give", "wait 1" and "close". Each line returns what the player sees,
 * one line per inventory item starting with its slot, so slot finds buttons by their text. Every
 * test starts in a new temp folder with course Alpha created, works through the menus, then checks
 * the course as Parkour.getByName loads it.
 */
package org.BrateDex.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.BrateDex.Core.Resource.PLocation;
import org.BrateDex.Core.Resource.Parkour;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Each job as a player does it, through the server stand-in and the plug-in's own command. */
class ParkourTest {
	@TempDir
	File dir;
	Console server;
	File courses;

	@BeforeEach
	void start() throws Exception {
		server = new Console(dir, getClass().getClassLoader());
		courses = new File(dir, "plugins/Parkour/courses");
		run("/parkour create Alpha");
	}

	/** Runs the lines and returns what the player sees after the last. */
	String run(String... lines) {
		String out = "";
		for (String line : lines)
			out = server.run(line);
		return out;
	}

	/** The slot of the first item whose line holds the text. */
	static int slot(String out, String text) {
		// Lines look like "   4 PAPER x1 "Alpha""; the pattern takes the leading number of the
		// first line holding the text, here 4.
		Matcher m = Pattern.compile("(?m)^ *(\\d+) .*" + Pattern.quote(text)).matcher(out);
		assertTrue(m.find(), text + " not in\n" + out);
		return Integer.parseInt(m.group(1));
	}

	String click(String out, String text, String... how) {
		// The optional how, such as "right" or "shift", is passed on as the click kind.
		return run("click " + slot(out, text) + (how.length > 0 ? " " + how[0] : ""));
	}

	String settings(String course) {
		// Opens the course list, picks the course, then clicks Course settings, and returns the
		// settings menu.
		return run("click " + slot(run("click " + slot(run("/parkour edit"), course)), "Course settings"));
	}

	@Test
	void createWritesCourseAndWrongCommandShowsUsage() {
		assertTrue(run("/parkour create Beta").contains("Beta created."));
		assertTrue(new File(courses, "Alpha.course").isFile() && new File(courses, "Beta.course").isFile());
		// A missing subcommand or name makes onCommand return false, so the usage line is shown.
		assertTrue(run("/parkour").contains("/parkour create <name> | edit | remove"));
		assertTrue(run("/parkour create").contains("/parkour create <name> | edit | remove"));
	}

	@Test
	void removeDeletesOnYesKeepsOnNoAndReopensList() {
		run("/parkour create Beta");
		String out = click(click(run("/parkour remove"), "Beta"), "Yes");
		// The quoted name matches only the list item, not the "Beta deleted." message.
		assertTrue(out.contains("Beta deleted.") && out.contains("[open] Courses") && !out.contains("\"Beta\""));
		out = click(click(out, "Alpha"), "No");
		assertTrue(out.contains("[open] Courses") && new File(courses, "Alpha.course").isFile());
		assertFalse(new File(courses, "Beta.course").exists());
	}

	@Test
	void settingsEditedSavedAndLoaded() throws Exception {
		String out = click(settings("Alpha"), "Leave item");
		out = click(click(click(click(out, "Costs"), "+10"), "+1"), "OK");
		out = click(click(click(out, "Max. tries"), "+10"), "OK");
		click(out, "Spawn");
		run("tp world 10 70 -5");
		out = run("use " + slot(run("wait 1"), "Set Spawnpoint"));
		click(out, "Area corner 1");
		run("tp world 3 60 3");
		out = run("use " + slot(run("wait 1"), "Set Position 1 of Area"));
		assertTrue(out.contains("Area corner 1 : world 3, 60, 3"));
		// A right click on a set corner clears it, as the "not set" text shows.
		out = click(out, "Area corner 1", "right");
		assertTrue(out.contains("[open] Settings") && out.contains("Area corner 1 : not set"), out);
		out = click(click(out, "Reward selection"), "One random reward");
		// Yes on the leave prompt keeps the changes, so the main menu shows them unsaved until
		// Save.
		out = click(click(out, "Back to the main menu"), "Yes");
		assertTrue(out.contains("Save: unsaved changes"));
		click(out, "Save");
		Parkour course = Parkour.getByName("Alpha");
		assertEquals(true, course.getSettings().get("LEAVE_ITEM"));
		assertEquals(11, course.getSettings().get("COSTS"));
		assertEquals(10, course.getSettings().get("MAX_TRYS"));
		assertEquals("ORANDOM", course.getSettings().get("REWARD_SELECTION"));
		assertEquals("world 10, 70, -5", ((PLocation) course.getSettings().get("SPAWN")).getLocString());
		assertEquals(null, course.getSettings().get("AREA-P1"));
	}

	@Test
	void closingSettingsAsksCancelKeepsNoDropsYesKeepsOtherCourseApart() {
		run("/parkour create Beta");
		settings("Alpha");
		String out = click(click(run("close"), "Cancel"), "Leave item");
		out = click(run("close"), "Cancel");
		assertTrue(out.contains("Leave item : enabled"));
		out = click(click(run("close"), "No"), "Course settings");
		assertTrue(out.contains("Leave item : disabled"));
		click(out, "Hide players item");
		out = click(click(click(run("close"), "Yes"), "Checkpoint list"), "Back to the main menu");
		out = click(click(out, "Course settings"), "Back to the main menu");
		assertTrue(out.contains("Save: unsaved changes"));
		click(click(out, "Course settings"), "Costs");
		run("close");
		assertTrue(settings("Beta").contains("Hide players item : disabled"));
	}

	@Test
	void spinnerKeepsYLimitWithinBounds() {
		String out = click(click(settings("Alpha"), "Y limit"), "-10");
		// -10 from the lowest value stays at -1, the spinner's lower bound.
		assertTrue(out.contains("PAPER x1 \"-1\""));
		// 21 steps of +10 from -1 would reach 209; the spinner stops at 200.
		for (int i = 0; i < 21; i++)
			out = click(out, "+10");
		assertTrue(click(out, "OK").contains("Y limit : 200"));
	}

	@Test
	void checkpointsPlacedPagedDeletedFlaggedSavedAndPreviewed() throws Exception {
		run("/parkour create Beta");
		// Beta gets a checkpoint at the start position, which Alpha's checks below must not count.
		click(click(click(run("/parkour edit"), "Beta"), "Checkpoint list"), "Get the checkpoint tool");
		run("use 0");
		String out = click(click(run("/parkour edit"), "Alpha"), "Checkpoint list");
		click(out, "Get the checkpoint tool");
		// Checkpoints 1 to 10 go to x = i, z = 2i; 9 fit on a page, so #10 shows only on the next.
		for (int i = 1; i <= 10; i++)
			run("tp world " + i + " 64 " + i * 2, "use 0");
		out = run("drop 0");
		assertTrue(out.contains("Checkpoint #9") && !out.contains("Checkpoint #10"));
		assertFalse(out.contains("\"Checkpoint tool\""));
		out = click(out, "Next page");
		assertTrue(out.contains("Checkpoint #10") && out.contains("Previous page"));
		// The quote after the number keeps "#1" from matching "#10". Deleting #2 at (2, 64, 4)
		// moves the old #3 at (3, 64, 6) up to #2.
		out = click(click(click(click(out, "Previous page"), "Delete mode"), "Checkpoint #2\""), "Delete mode");
		// A shift click flips the checkpoint's fall flag, shown by the ender pearl and checked
		// true below.
		out = click(out, "Checkpoint #1\"", "shift");
		assertTrue(out.contains("ENDER_PEARL x1 \"Checkpoint #1\""));
		click(run("wait 1"), "Back to the main menu");
		click(run("wait 1"), "Save");
		// A new Console on the same folder reloads the saved course.
		server = new Console(dir, getClass().getClassLoader());
		out = click(click(run("/parkour edit"), "Alpha"), "Checkpoint list");
		// A right click teleports to the checkpoint; dropping the Return item sends the player
		// back to 0 64 0 and reopens the list.
		out = click(out, "Checkpoint #2\"", "right");
		assertTrue(out.contains("[at] world 3 64 6"));
		out = run("drop " + slot(out, "Return (drop)"));
		assertTrue(out.contains("[at] world 0 64 0") && out.contains("[open] Checkpoints"));
		Parkour course = Parkour.getByName("Alpha");
		List<PLocation> cps = course.getCPs();
		assertEquals(9, cps.size());
		assertEquals("world 3, 64, 6", cps.get(1).getLocString());
		assertEquals(true, course.getCPFall().get(cps.get(0)));
		assertEquals(false, course.getCPFall().get(cps.get(1)));
	}

	@Test
	void fireworksRandomAndCustomSurviveSaveAndLoad() throws Exception {
		run("/parkour create Beta");
		// Beta gets one firework; Alpha's saved list below starts with its own.
		click(click(click(settings("Beta"), "Edit the fireworks"), "Add a firework"), "Random firework");
		run("close");
		String out = click(settings("Alpha"), "Edit the fireworks");
		for (int i = 0; i < 10; i++)
			out = click(click(out, "Add a firework"), "Random firework");
		assertTrue(out.contains("Next page"));
		// In delete mode, this click and the 8 below remove 9 of the 10, leaving one random
		// firework.
		out = click(click(out, "Delete mode"), "Random firework");
		for (int i = 0; i < 8; i++)
			out = click(out, "Random firework");
		run("firework BALL_LARGE ff0000 00ff00");
		// Delete mode is turned off again before a custom firework is added from the dropped item.
		click(click(click(run("wait 1"), "Delete mode"), "Add a firework"), "Custom firework");
		out = run("drop 0");
		assertTrue(out.contains("FIREWORK x1 \"Custom firework\" {BALL_LARGE [ff0000, 00ff00]}"));
		click(click(click(out, "Back to the settings"), "Back to the main menu"), "Save");
		List<FireworkEffect> fws = Parkour.getByName("Alpha").getFireworks();
		// A random firework is saved as one effect coloured (1,1,1).
		assertEquals(Arrays.asList(Color.fromRGB(1, 1, 1)), fws.get(0).getColors());
		assertEquals(FireworkEffect.builder().with(FireworkEffect.Type.BALL_LARGE)
				.withColor(Color.fromRGB(0xff0000), Color.fromRGB(0x00ff00)).build(), fws.get(1));
	}

	@Test
	void courseAndCheckpointRewardsSurviveSaveAndLoad() throws Exception {
		String out = click(settings("Alpha"), "Edit the rewards");
		// Two rewards: 3 diamonds and 1 gold ingot, dropped from slots 0 and 1.
		run("give DIAMOND 3", "give GOLD_INGOT");
		click(out, "Add a reward");
		run("drop 0");
		click(run("wait 1"), "Add a reward");
		out = run("drop 1");
		assertTrue(out.contains("DIAMOND x3") && out.contains("GOLD_INGOT x1"));
		// Delete mode, then a click on the diamonds, leaves only the gold ingot.
		out = click(click(out, "Delete mode"), "DIAMOND");
		out = click(click(click(out, "Back to the settings"), "Back to the main menu"), "Checkpoint list");
		int tool = slot(click(out, "Get the checkpoint tool"), "Checkpoint tool");
		// The tool sets one checkpoint where the player stands and one at (5, 64, 5).
		run("use " + tool, "tp world 5 64 5", "use " + tool);
		// Clicking checkpoint #1 opens its reward editor; the iron added there must not reach the
		// course or #2.
		out = click(click(run("drop " + tool), "Checkpoint #1\""), "Add a reward");
		run("give IRON_INGOT");
		out = click(run("drop " + slot(run("wait 1"), "IRON_INGOT")), "Back to the checkpoints");
		assertTrue(out.contains("[open] Checkpoints") && out.contains("Checkpoint #2"));
		click(click(out, "Back to the main menu"), "Save");
		Parkour course = Parkour.getByName("Alpha");
		assertEquals(Material.GOLD_INGOT, course.getRewards(null).get(0).getType());
		assertEquals(1, course.getRewards(null).size());
		assertEquals(Material.IRON_INGOT, course.getRewards(course.getCPs().get(0)).get(0).getType());
		assertTrue(course.getRewards(course.getCPs().get(1)).isEmpty());
	}
}
