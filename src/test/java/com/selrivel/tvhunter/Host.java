/*
 * Base class for the Robolectric tests. It starts and resets the stub server, clears the app's
 * static session state in StaticHttpurl and AnsynHttpRequest before each test, and gives helpers
 * that do Android's share by hand: launching screens from the intents the app queued, returning a
 * PrometActivity's result to the screen that asked for it, and pumping the main looper while
 * background threads answer. Tests call signIn before any screen that needs a user, and they must
 * drain each request screen with runPromet before reading that screen's data.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selrivel.stubserver.StubServer;
import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Does the host's part for the tests: the stub server, the app's shared state, and the hand-overs that Android makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// The reset empties the server's tables and log back to the seeded data, so each test sees
		// the same users and addresses.
		server.reset();
		StaticHttpurl.user = null;
		StaticHttpurl.qquser = null;
		StaticHttpurl.sinauser = null;
		StaticHttpurl.client = null;
		StaticHttpurl.cookie = null;
		// Set to an empty string rather than null: tests call csrfToken.isEmpty() to check that a
		// token was fetched.
		StaticHttpurl.csrfToken = "";
		StaticHttpurl.goduiba_tag = false;
		StaticHttpurl.isblasts = false;
		StaticHttpurl.isfirst = true;
		StaticHttpurl.add = null;
		StaticHttpurl.personal_icon = null;
		// Dropping the shared client makes the next request build a new one, so no cookies or
		// timeouts from an earlier test carry over.
		AnsynHttpRequest.mHttpClient = null;
	}

	/** Lets the answers of the test's last requests land before the next test resets the state. */
	@After
	public void letAnswersLand() throws Exception {
		settle(300);
	}

	/** Runs the main looper until the condition holds; fails after 30 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is only checked after an idle, so posted work always runs once. The clock
		// check comes after a failed condition, so a condition that holds on the last pass still
		// succeeds.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets the main looper and the background threads run for a while. */
	protected void settle(long millis) throws Exception {
		// For settle(50) the loop idles and sleeps about three times; the idle after the loop runs
		// whatever background threads posted during the last sleep.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a control as a user would: the app takes a click only half a second after the last one. */
	protected void tap(View v) throws Exception {
		// Every tap therefore costs at least 560 ms, which adds up in tests that tap many
		// controls.
		Thread.sleep(510);
		v.performClick();
		settle(50);
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible; the
		// idle then runs what those callbacks posted.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** The next screen that the app started (anywhere), or null; request screens are left to runPromet. */
	protected Intent nextStarted() {
		Intent i;
		// Each call takes an intent off the queue of started screens. PrometActivity entries are
		// skipped and dropped from this queue, so a second call returns the next screen, not the
		// same one.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(PrometActivity.class.getName()));
		return i;
	}

	/** Waits for the app to start its next screen, and answers its intent. */
	protected Intent started() throws Exception {
		// A one-slot array is used because the lambda can only capture an effectively final local,
		// yet it must hand back the intent it took.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** The text of a TextView of the screen. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Launches the next activity that the app started, as Android would; fails if there is none of that type. */
	protected <T extends Activity> T follow(Class<T> type) {
		Intent i = nextStarted();
		// The intent is consumed even when the type check fails, so a failing follow also changes
		// what the next nextStarted returns.
		assertTrue("no screen was started", i != null);
		assertTrue("started " + i.getComponent().getClassName(), i.getComponent().getClassName().equals(type.getName()));
		return launch(type, i);
	}

	/** Runs the PrometActivity that the caller started for a result, and hands its result back to the caller, as Android would. */
	protected PrometActivity runPromet(final Activity caller) throws Exception {
		Intent i = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertTrue(i.getComponent().getClassName().equals(PrometActivity.class.getName()));
		final PrometActivity p = launch(PrometActivity.class, i);
		waitFor(() -> p.isFinishing());
		// The result goes back using the request intent and the code and intent that
		// PrometActivity set, which fires the caller's onActivityResult; the idle runs whatever
		// that handler posts.
		shadowOf(caller).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	/** Logs the user in on the server as Welcome does, and keeps the user as the app does. */
	protected void signIn(String mobile, String pass) throws Exception {
		HttpClient client = new HttpClient();
		StaticHttpurl.client = client;
		PostMethod post = new PostMethod(StaticHttpurl.userLog);
		post.setParameter("m", mobile);
		post.setParameter("pass", pass);
		client.executeMethod(post);
		JSONObject json = new JSONObject(post.getResponseBodyAsString());
		// The login reply must set at least one cookie; the first one is kept as the session
		// cookie, and the same client is kept, for the app's later requests.
		StaticHttpurl.cookie = client.getState().getCookies()[0].toString();
		// The login reply's message field is parsed into the user object that the screens read as
		// the signed-in user.
		StaticHttpurl.user = JsonString.set_RegistraUser(json.getString("message"));
	}
}
