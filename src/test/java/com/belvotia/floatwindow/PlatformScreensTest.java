/*
 * Drives the wallet, service, more-games and share screens and the download service under
 * Robolectric. Each test starts the game with Game.start, and the @After hook stops it. A screen
 * is opened by letting the game activity call startActivity and then building the intent that call
 * recorded. Results that arrive later, such as network answers, toasts, icons and written files,
 * are polled with Game.waitFor. PlatformState and WalletCalls are seeded before a screen reads
 * them, and each downloaded file is compared byte for byte with a direct fetch of the same URL.
 */
package com.belvotia.floatwindow;

import static com.zalrilin.fytx.Game.text;
import static com.zalrilin.fytx.Game.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotia.floatwindow.activity.MoreGamesActivity;
import com.belvotia.floatwindow.download.Downloader;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.activity.ServiceActivity;
import com.belvotia.floatwindow.activity.ShareActivity;
import com.belvotia.floatwindow.service.DownloaderService;
import com.belvotia.floatwindow.util.Const;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.UnionCommon;
import com.zalrilin.fytx.fytx2;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;
import standin.WalletCalls;

@RunWith(RobolectricTestRunner.class)
public class PlatformScreensTest {

	/**
	 * Pairs with the Game.start call that every test below makes first.
	 */
	@After
	public void stop() {
		Game.stop();
	}

	/** Signs in through the protocol (g=l) as the login screen does and keeps the answer in Conet. */
	private static void login(String name) throws Exception {
		// The fixed password is registered first, so the signIn that follows with the same pair is
		// accepted.
		PlatformState.addAccount(name, "pass1234");
		Util.saveUserInfor(Game.signIn(name, "pass1234"));
	}

	/** Starts the screen with an intent built as the float menu (floatwindow.util.MyDialog) builds it. */
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		// Under Robolectric this call only records the intent; getNextStartedActivity takes it
		// back, and setup runs the screen through create, start and resume so its views exist.
		from.startActivity(new Intent(from, screen));
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/**
	 * Reads the whole body at url in one go; the result is the reference that written files are
	 * compared against.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void walletShowsTheAccountsCoinAndCouponsUsableForThePayment() throws Exception {
		fytx2 game = Game.start();
		login("wallet_a1");
		WalletCalls.Wallet w = WalletCalls.wallet("wallet_a1");
		// With these coupons the screen must show their sum, 10 + 30 = 40, as coupons and only 10
		// as usable, so the second coupon is left out of the usable amount.
		w.money = 120;
		w.coupons.add(new int[] { 10, 0 });
		w.coupons.add(new int[] { 30, 100 });
		// Cleared so that the 120 shown can only come from the wallet the screen fetches itself.
		Conet.money = 0;
		PlatformCoinActivity coin = open(game, PlatformCoinActivity.class);
		assertEquals("我的钱包", text(coin, "float_window_title_text_msg"));
		// The balance arrives asynchronously, so it is waited for; the coupon lines are then read
		// without waiting and must already be filled.
		assertTrue(Game.waitFor(() -> text(coin, "float_window_platformcoin_money").equals("平台币：120")));
		assertEquals("代金券：40", text(coin, "float_window_platformcoin_coupon"));
		assertEquals("可用代金券：10", text(coin, "float_window_platformcoin_usable_coupon"));
		// a session the platform does not know gets no wallet: the screen says the network failed
		Conet.session_id = "stale";
		open(game, PlatformCoinActivity.class);
		// The expected toast is read from the string resource rather than written out, so the
		// check follows whatever that resource holds.
		String error = game.getString(Util.getResID(game, "float_window_internet_error", "string"));
		assertTrue(Game.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void serviceShowsThePlatformsContactAndGoesBack() {
		fytx2 game = Game.start();
		ServiceActivity service = open(game, ServiceActivity.class);
		assertEquals("客服中心", text(service, "float_window_title_text_msg"));
		assertTrue(text(service, "float_window_service_contact").contains("客服QQ:123456789"));
		// The title bar's back button must leave the screen finishing.
		view(service, "float_window_title_btn_backgame").performClick();
		assertTrue(service.isFinishing());
	}

	@Test
	public void moreGamesListsTheRecommendedGamesWithIconsAndAPickDownloadsIt() throws Exception {
		fytx2 game = Game.start();
		MoreGamesActivity more = open(game, MoreGamesActivity.class);
		ListView list = view(more, "float_window_moregames_listview");
		// The adapter is set only once the list has loaded, so its presence is the signal; the
		// platform lists two games.
		assertTrue(Game.waitFor(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
		// populateItems forces the rows to be built, so getChildAt(0) returns a real row.
		shadowOf(list).populateItems();
		View first = list.getChildAt(0);
		assertEquals("美人关", ((TextView) first.findViewById(Util.getResID(more, "ledi_quit_game_name", "id"))).getText());
		ImageView icon = first.findViewById(Util.getResID(more, "ledi_quit_game_icon", "id"));
		// Icons load after the rows appear, so the drawable is polled for.
		assertTrue(Game.waitFor(() -> icon.getDrawable() != null));
		// Picking row 1, the second game, must start DownloaderService with DEMO_GAME_2's url as
		// the extra.
		shadowOf(list).performItemClick(1);
		Intent download = shadowOf(more).getNextStartedService();
		assertEquals(DownloaderService.class.getName(), download.getComponent().getClassName());
		assertEquals(PlatformState.games.get("DEMO_GAME_2").url, download.getStringExtra("url"));
	}

	@Test
	public void downloaderFetchesTheFileThenOpensTheInstallerAndNotifies() throws Exception {
		Game.start();
		Context app = Game.app();
		String url = PlatformState.games.get("YOUR_GAME_ID").url;
		Intent intent = new Intent(app, DownloaderService.class).putExtra("url", url);
		// create and then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and
		// start id 1, as a startService would.
		ServiceController<DownloaderService> service = Robolectric.buildService(DownloaderService.class, intent).create()
				.startCommand(0, 1);
		Intent[] installer = new Intent[1];
		// Started activities are pulled from the application's shadow one by one until an
		// ACTION_VIEW appears; the one-slot array lets the lambda hand back the intent it matched.
		assertTrue(Game.waitFor(() -> (installer[0] = shadowOf(Game.app()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(installer[0].getAction())));
		// The installer intent must point at this exact path,
		// Const.EXTRA_BOOTPATH/YOUR_GAME_ID.apk.
		File apk = new File(Const.EXTRA_BOOTPATH, "YOUR_GAME_ID.apk");
		byte[] whole = fetch(url);
		// Byte equality with a direct fetch shows the download is complete and in order.
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertEquals(apk, new File(installer[0].getData().getPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Game.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		// The notification is checked by its content view's layout id, which must be the custom
		// notification layout.
		assertEquals(Util.getResID(app, "float_window_custoim_notifition", "layout"), shown.contentView.getLayoutId());
		// Ends the service's lifecycle with onDestroy.
		service.destroy();
	}

	@Test
	public void downloaderReadsDownloadingUntilItsLastRangeEnds() throws Exception {
		Game.start();
		String url = PlatformState.games.get("YOUR_GAME_ID").url;
		// A separate file name keeps this output apart from the YOUR_GAME_ID.apk written by the
		// service test.
		File apk = new File(Const.EXTRA_BOOTPATH, "ranges.apk");
		// ranges collects every thread that reports progress, held keeps the first of them, and go
		// releases it.
		Set<Thread> ranges = ConcurrentHashMap.newKeySet();
		AtomicReference<Thread> held = new AtomicReference<>();
		CountDownLatch go = new CountDownLatch(1);
		// the progress of the first range to report holds that range until go; the others run to their end
		Handler progress = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				ranges.add(Thread.currentThread());
				// compareAndSet lets only the first reporting thread become held; every later
				// thread sees another value in held and returns at once.
				held.compareAndSet(null, Thread.currentThread());
				if (held.get() == Thread.currentThread()) {
					try {
						go.await();
					} catch (InterruptedException e) {
					}
				}
				return true;
			}
		};
		// With 4 passed here the test expects four distinct threads to report progress.
		Downloader downloader = new Downloader(url, apk.getPath(), 4, Game.app(), progress, null);
		// Starts the range threads that the next line waits for.
		downloader.getDownloaderInfors();
		assertTrue(Game.waitFor(() -> ranges.size() == 4));
		// Joining every thread except the held one makes sure all the other ranges have finished.
		for (Thread range : ranges) {
			if (range != held.get()) {
				range.join();
			}
		}
		// With one range still blocked the downloader must still report downloading, even though
		// the others are done.
		assertTrue(downloader.isdownloading());
		// Releasing the held range lets it finish; isdownloading then turns false, and the file
		// must equal the fetched bytes.
		go.countDown();
		assertTrue(Game.waitFor(() -> !downloader.isdownloading()));
		assertArrayEquals(fetch(url), Files.readAllBytes(apk.toPath()));
	}

	/** Native graphics: ImageView.setImageURI decodes the picture file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareWaitsForTheImageThenSendsTheImageOrTheText() throws Exception {
		fytx2 game = Game.start();
		PlatformState.Game g = PlatformState.games.get("YOUR_GAME_ID");
		// The game's shareType is restored in finally, so the value 3 reaches only the init below
		// and later tests see the original.
		int type = g.shareType;
		try {
			// gameInfor is nulled first so that waitFor detects the fresh one that initSDK fetches
			// with share type 3.
			g.shareType = 3;
			Conet.gameInfor = null;
			UnionCommon.initSDK(1);
			assertTrue(Game.waitFor(() -> Conet.gameInfor != null));
		} finally {
			g.shareType = type;
		}
		String image = Conet.gameInfor.getShareImage();
		// The .gif variant of the url is expected to fail to load, which must give the failure
		// toast and keep the button disabled.
		Conet.gameInfor.setShareImage(image.replace(".png", ".gif"));
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
				new Intent(game, ShareActivity.class)).setup();
		ShareActivity share = controller.get();
		assertEquals(g.shareText, text(share, "float_window_share_content"));
		View button = view(share, "float_window_share_btn_sure");
		assertTrue(Game.waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(button.isEnabled());
		Conet.gameInfor.setShareImage(image);
		// The screen is expected to load the image again on resume, now from the original url.
		controller.pause().resume();
		assertTrue(Game.waitFor(button::isEnabled));
		assertEquals(View.VISIBLE, view(share, "float_window_share_image").getVisibility());
		button.performClick();
		// The send intent sits under EXTRA_INTENT of the activity that was started.
		Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpg", sent.getType());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The streamed file must hold exactly the bytes served at the share image url.
		assertArrayEquals(fetch(image), Files.readAllBytes(new File(stream.getPath()).toPath()));
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		// An image share also puts the share text on the clipboard.
		assertEquals(g.shareText, clip.getText().toString());
		// Share type 1 makes the same button send plain text through a chooser.
		Conet.gameInfor.setShareType(1);
		button.performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", sent.getType());
		assertEquals(g.shareText, sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
