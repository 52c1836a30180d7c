/*
 * Checks the splash screen: its frame animation runs, four headlines are fetched on opening, and
 * login replaces the splash only after five seconds with the fade-in transition. Leaving with back
 * before then must keep login from opening.
 */
package com.talvarex.sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.talvarex.sport.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the splash plays, the headlines are fetched, after 5 s the login screen fades in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashFetchesHeadlinesThenFadesToLogin() {
		Person person = new Person().open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		WelcomeActivity welcome = (WelcomeActivity) person.top();
		ImageView splash = person.view(R.id.imageView_anim);
		assertTrue(((AnimationDrawable) splash.getDrawable()).isRunning());
		assertEquals(4, WelcomeActivity.mLunBo.getHeadline().size());

		// At four seconds the splash is still on top; one more second brings login and finishes
		// the splash.
		person.waitSeconds(4);
		assertSame(welcome, person.top());
		person.waitSeconds(1);
		assertTrue(person.top() instanceof LoginActivity);
		assertTrue(welcome.isFinishing());
		assertEquals(R.anim.alpha_anim_in, shadowOf(welcome).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void leavingTheSplashWithBackOpensNoLogin() {
		Person person = new Person().open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		// Back at two seconds, then five more seconds, leaves no screen at all.
		person.waitSeconds(2).back().waitSeconds(5);
		assertNull(person.top());
	}
}
