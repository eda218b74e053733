/*
 * Covers the two quit flows in Operate: finishGame's plain quit-or-stay dialog, and finishGame2's
 * QuitDialog with recommended games that can be downloaded. Every choice is recorded in answers
 * through the QuitListener, so a quit followed by a stay reads [true, false]. Game.setNetwork
 * switches the connection to check the offline toast and the prompt shown on mobile data.
 */
package com.belvotia.util;

import static com.zalrilin.fytx.Game.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotia.activity.QuitDialog;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.fytx2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {

	private final List<Boolean> answers = new ArrayList<Boolean>();
	/**
	 * Appends each boolean it receives, in order.
	 */
	private final Operate.QuitListener listener = answers::add;

	@After
	public void stop() {
		Game.stop();
	}

	@Test
	public void finishGameAsksQuitOrStay() {
		fytx2 game = Game.start();
		Operate.finishGame(game, listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// quit closes the dialog and reports true; a second call shows a new dialog, whose retain
		// closes it and reports false.
		view(dialog, "quit").performClick();
		assertFalse(dialog.isShowing());
		Operate.finishGame(game, listener);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		view(dialog, "retain").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[true, false]", answers.toString());

		// With no network, finishGame shows a toast and no new dialog.
		Game.setNetwork(false, ConnectivityManager.TYPE_WIFI);
		Operate.finishGame(game, listener);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接异常，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/** Opens QuitDialog and waits for the recommended games to show. */
	private static HorizontalListView openWithGames(fytx2 game, Operate.QuitListener listener) {
		Operate.finishGame2(game, listener);
		HorizontalListView lv = (HorizontalListView) view(QuitDialog.dialog, "listview");
		// The list is ready once it has two child views, one for each game the platform lists.
		assertTrue(Game.waitFor(() -> lv.getChildCount() == 2));
		return lv;
	}

	@Test
	public void finishGame2ListsTheRecommendedGamesAndQuitsOrStays() {
		fytx2 game = Game.start();
		HorizontalListView lv = openWithGames(game, listener);
		View first = lv.getChildAt(0);
		assertEquals(PlatformState.games.get("YOUR_GAME_ID").name,
				((TextView) first.findViewById(Util.getResID(game, "ledi_quit_game_name", "id"))).getText());
		ImageView icon = (ImageView) lv.getChildAt(1).findViewById(Util.getResID(game, "ledi_quit_game_icon", "id"));
		// The icon loads later, so the test waits for a bitmap, which must come out 48 pixels
		// wide.
		assertTrue(Game.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap() != null));
		assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		view(QuitDialog.dialog, "quit").performClick();
		assertFalse(QuitDialog.dialog.isShowing());
		Operate.finishGame2(game, listener);
		// img_concel closes the dialog and reports false, as retain does.
		view(QuitDialog.dialog, "img_concel").performClick();
		assertFalse(QuitDialog.dialog.isShowing());
		assertEquals("[true, false]", answers.toString());

		// The game map is copied, cleared for the empty case and restored in finally, so later
		// tests keep their games.
		Map<String, PlatformState.Game> games = new LinkedHashMap<String, PlatformState.Game>(PlatformState.games);
		PlatformState.games.clear();
		try {
			Operate.finishGame2(game, listener);
			assertTrue(Game.waitFor(() -> "暂无推荐游戏".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(0, ((HorizontalListView) view(QuitDialog.dialog, "listview")).getChildCount());
		} finally {
			PlatformState.games.putAll(games);
		}
	}

	@Test
	public void aPickedGameDownloadsAndOpensTheInstaller() throws Exception {
		fytx2 game = Game.start();
		HorizontalListView lv = openWithGames(game, listener);
		// On Wi-Fi a pick starts the download with no prompt; toasts mark its start and its end,
		// and the dialog closes.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(Game.waitFor(() -> shadowOf(Game.app()).peekNextStartedActivity() != null));
		assertTrue(ShadowToast.showedToast("已进入后台下载 "));
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		assertFalse(QuitDialog.dialog.isShowing());
		Intent install = shadowOf(Game.app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("DEMO_GAME_2.apk", apk.getName());
		// An APK is a zip archive, which begins with PK, so the file holds package content.
		assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));

		// on a data connection the player is asked first
		Game.setNetwork(true, ConnectivityManager.TYPE_MOBILE);
		lv = openWithGames(game, listener);
		// Counting toasts here shows that none appear while the prompt waits and that two appear
		// only after the positive button.
		int toasts = ShadowToast.shownToastCount();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络为数据连接，是否继续下载?", shadowOf(ask).getMessage());
		Game.idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Game.waitFor(() -> shadowOf(Game.app()).peekNextStartedActivity() != null));
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(QuitDialog.dialog.isShowing());
		// Row 0 is YOUR_GAME_ID, so its file is YOUR_GAME_ID.apk.
		assertEquals("YOUR_GAME_ID.apk", shadowOf(Game.app()).getNextStartedActivity().getData().getLastPathSegment());
	}
}
