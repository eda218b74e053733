/*
 * Starts the game activity under Robolectric, initialises the SDK and opens its login, then prints
 * every activity started, every dialog shown with the texts in its views, and each call recorded
 * by Game.scriptCalls. The order matters: openLogin runs only after something has been recorded
 * for script call 1, and the dump runs only once a dialog exists. The one assertion is that the
 * latest dialog is still showing.
 */
package com.zalrilin.fytx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README): `mvn -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false`.
 * Its name keeps it out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		fytx2 game = Game.start();
		System.out.println("activity: " + game.getClass().getName());
		UnionCommon.initSDK(1);
		// Waits until script call 1 has a recorded value, so the login is not opened before the
		// init has answered.
		Game.waitFor(() -> Game.scriptCall(1) != null);
		UnionCommon.openLogin(2);
		Game.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// getNextStartedActivity removes each intent it returns, so this loop drains the queue and
		// stops at null.
		for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null;) {
			System.out.println("activity: " + started.getComponent());
		}
		// getShownDialogs keeps dialogs that were dismissed too, which is why each line says
		// whether the dialog is still showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + dialog.getClass().getName() + (dialog.isShowing() ? " (showing)" : "")
					+ texts(dialog.getWindow().getDecorView()));
		}
		for (String call : Game.scriptCalls()) {
			System.out.println("scripts <- " + call);
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Collects, depth first, the non-empty text of each TextView under the view, each as "
	 * [text]". A layout holding "OK" and an empty label gives " [OK]", and a view with no text
	 * gives "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() > 0 ? " [" + text + "]" : "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
