/*
 * Runs as a single Robolectric test. It launches the app, prints the screen dump, and then turns
 * each step of the steps property into one Person call, printing the screen after each. A step is
 * split into at most three words, so the text given to type keeps its spaces. Echo is switched on
 * so the server's output shows alongside the screens.
 */
package com.talvarex.sport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app from its launcher in Robolectric against the
 * stand-in server, takes the person's steps given in -Dsteps (separated by ";"):
 * "type ID TEXT", "tap TEXT-OR-ID", "drag ID PIXELS", "back", "wait SECONDS", and shows the
 * screen after the splash and after each step. Not one of the tests: surefire runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		System.setProperty("sport.server.echo", "true");
		Person person = new Person().launch();
		System.out.println(person.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] words = step.trim().split("\\s+", 3);
			// Skips the empty step left by an empty property, a trailing ";" or ";;".
			if (words[0].isEmpty()) {
				continue;
			}
			System.out.println(">> " + step.trim());
			switch (words[0]) {
			case "type":
				person.type(id(person, words[1]), words.length > 2 ? words[2] : "");
				break;
			case "tap":
				// Keeps everything after the word tap as one target, so texts with spaces work.
				String target = step.trim().substring(4).trim();
				// The target is first tried as an id name, used only if it resolves and exists on
				// the top screen. Otherwise it is treated as shown text: "tap bt_login" taps by
				// id, "tap 晨练记录" taps by text.
				if (id(person, target) != 0 && person.view(id(person, target)) != null) {
					person.tap(id(person, target));
				} else {
					person.tap(target);
				}
				break;
			case "drag":
				person.drag(person.view(id(person, words[1])), Float.parseFloat(words[2]));
				break;
			case "back":
				person.back();
				break;
			case "wait":
				person.waitSeconds(Integer.parseInt(words[1]));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			System.out.println(person.screen());
		}
	}

	private static int id(Person person, String name) {
		// getIdentifier gives 0 when the app's package has no id of that name.
		return person.top().getResources().getIdentifier(name, "id", person.top().getPackageName());
	}
}
