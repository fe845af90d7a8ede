/*
 * Waits until the app's worker threads and their UI posts are done, then rethrows any worker
 * failure.
 */
package pribenia.TideNowLocal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** Waits for the app's worker threads (myOnResume) and runs what they post to the UI thread. */
final class Screens {
	private static volatile Throwable failure;

	static {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure = e);
	}

	private Screens() {}

	static void settle() throws InterruptedException {
		// Repeats while any worker was joined, since running posted UI work can start new workers.
		boolean waited = true;
		while (waited) {
			waited = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Unnamed threads get default names starting Thread-; each is joined for at most
				// 20 seconds.
				if (t.getName().startsWith("Thread-") && t.isAlive() && t != Thread.currentThread()) {
					t.join(20000);
					waited = true;
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Cleared before rethrowing, so a later settle reports only new failures.
		Throwable f = failure;
		failure = null;
		if (f != null) throw new AssertionError("worker thread failed", f);
	}
}
