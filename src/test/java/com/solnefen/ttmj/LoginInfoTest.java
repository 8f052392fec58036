/*
 * Robolectric tests that call each LoginInfo entry point as the native game would and then check
 * the result from outside. They look at the callback text the game receives, the latest toast,
 * LoginInfo's log, or the lines GameServer records. Before each test the app and the server are
 * started and the account is taken from Util.getImei. Callbacks are numbered in arrival order
 * across the whole test, so the callbacks of earlier calls must be counted before a later one is
 * read.
 */
package com.solnefen.ttmj;

import static com.solnefen.pcmj.NativeGameRun.await;
import static com.solnefen.pcmj.NativeGameRun.call;
import static com.solnefen.pcmj.NativeGameRun.told;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solnefen.pcmj.NativeGameRun;
import com.taltanix.http.RequestUtils;
import com.taltanix.http.Util;
import com.taltanix.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Each job of LoginInfo as the native game calls it, against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {

	private final LoginInfo game = LoginInfo.getInstance();
	private GameServer server;
	private Activity activity;
	private String account;

	@Before
	public void startApp() throws Exception {
		activity = NativeGameRun.startApp();
		// startApp has already launched the server, so start only returns that same instance,
		// whose records the tests inspect; it never opens a second server.
		server = GameServer.start();
		// Read after the activity exists, because getImei needs it; this is the account every
		// request and record carries.
		account = Util.getImei(activity);
	}

	/** The game's n-th callback, once it has come. */
	private static String callback(int n) throws InterruptedException {
		// await gives up after about five seconds without failing, so a callback that never
		// arrives shows up as an IndexOutOfBoundsException from get, not as an assertion.
		await(() -> told().size() >= n);
		return told().get(n - 1);
	}

	/** The comma-separated values of the n-th callback, which must be the named one of the given type. */
	private static List<String> values(int n, String name, int type) throws InterruptedException {
		String said = callback(n);
		String head = name + "(";
		String tail = ", " + type + ")";
		assertTrue(said, said.startsWith(head) && said.endsWith(tail));
		// The -1 limit keeps trailing empty fields. For example, onServerSuccess(a,,b, 1) read as
		// onServerSuccess of type 1 gives a, an empty string and b.
		return Arrays.asList(said.substring(head.length(), said.length() - tail.length()).split(",", -1));
	}

	/** account,coin,win,fail,dogfall,vip,expiry,coupon,phone,channelIsOpen,isSign,continue,subsidy */
	private List<String> userInfo(int n) throws InterruptedException {
		// n must count every callback the test has already triggered, because this adds one more.
		game.getUserInfo();
		return values(n, "onServerSuccess", 1);
	}

	@Test
	public void getUserInfoAnswersANewAccountEmpty() throws Exception {
		List<String> info = userInfo(1);
		assertEquals(13, info.size());
		assertEquals(Arrays.asList(account, "0", "0", "0", "0", "0"), info.subList(0, 6));
		// Index 6, the expiry, is skipped; subList(7, 10) covers coupon, phone and the channel
		// value of a new account.
		assertEquals(Arrays.asList("0", "", "0"), info.subList(7, 10));
	}

	@Test
	public void updateUserInfoSetsCoinWinFailDogfall() throws Exception {
		game.updateUserInfo(500, 3, 1, 2);
		assertEquals("onServerSuccess(更新成功, 3)", callback(1));
		// Arguments 500, 3, 1, 2 are expected back as coin 500, win 3, fail 2 and dogfall 1, so
		// the third argument is dogfall and the fourth is fail.
		assertEquals(Arrays.asList("500", "3", "2", "1"), userInfo(2).subList(1, 5));
	}

	@Test
	public void updateUserVipSetsLevelAndExpiry() throws Exception {
		game.updateUserVip(2, 30);
		assertEquals("onServerSuccess(更新成功, 2)", callback(1));
		List<String> info = userInfo(2);
		assertEquals("2", info.get(5));
		// 30L keeps the product in long: 30 days is 2,592,000,000 ms, which is past the int
		// maximum of 2,147,483,647. Only the first ten characters, the date part, are compared.
		Date expiry = new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(expiry), info.get(6).substring(0, 10));
	}

	@Test
	public void duihuanLipinExchangesCouponForTheGift() throws Exception {
		game.updateUserCoupon(1, 15);
		// Coupons are raised to 15 and that answer is consumed first, so gift 1, which costs 10,
		// can be taken: 15 - 10 leaves 5 at index 7 and coin becomes 20000.
		callback(1);
		game.duihuanLipin(1);
		List<String> info = values(2, "onServerSuccess", 4);
		assertEquals(Arrays.asList(account, "20000"), info.subList(0, 2));
		assertEquals("5", info.get(7));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateUserCouponAddsToCoupon() throws Exception {
		game.updateUserCoupon(3, 20);
		assertEquals("onServerSuccess(更新成功, 5)", callback(1));
		// A new account has 0 coupons, so the expected 20 is the second argument added once.
		assertEquals("20", userInfo(2).get(7));
	}

	@Test
	public void updateUserPhoneSavesThePhone() throws Exception {
		game.updateUserPhone("13800000000");
		assertEquals("onServerSuccess(更新成功, 6)", callback(1));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", userInfo(2).get(8));
	}

	@Test
	public void updateUserSignSignsAndCountsTheStreak() throws Exception {
		game.updateUserSign();
		assertEquals("onServerSuccess(签到成功, 7)", callback(1));
		// After one sign-in, subList(10, 12) holds the sign flag and the streak, both 1.
		assertEquals(Arrays.asList("1", "1"), userInfo(2).subList(10, 12));
	}

	@Test
	public void updateRechargeInfoRecordsTheOrderWithTheChannel() throws Exception {
		game.updateRechargeInfo("order-7", 6);
		// The upload sends no callback to the game, so the test waits on LoginInfo's log line
		// instead. The record holds account, amount 6 as 6.0, order id and then the channel.
		await(() -> ShadowLog.getLogsForTag("LoginInfo").stream().anyMatch(item -> item.msg.equals("上传购物记录成功")));
		assertTrue(server.records.contains("/maji/updateRechargeInfo " + account + ",6.0,order-7,solnefen"));
	}

	@Test
	public void getHDInfoListsTheActivitiesAndDownloadsTheirImages() throws Exception {
		game.getHDInfo();
		File sign = Util.getImageFile(activity, "hd_sign.png");
		File coupon = Util.getImageFile(activity, "hd_coupon.png");
		// The text is the activity count followed by title, type, index and local image path for
		// each activity, and it ends in an empty field. The image files may still be downloading,
		// so their lengths are awaited on their own.
		assertEquals("onServerSuccess(2,每日签到,1,0," + sign + ",话费券兑换,2,1," + coupon + ",, 8)", callback(1));
		await(() -> sign.length() > 0 && coupon.length() > 0);
		assertTrue(sign.length() > 0 && coupon.length() > 0);
	}

	@Test
	public void downLoadImgWritesTheListedImageAndNothingElse() throws Exception {
		// Its folder does not exist yet, so the download must create it.
		File listed = new File(activity.getCacheDir(), "new/listed.png");
		game.downLoadImg("hd_sign.png", listed.getPath());
		await(listed::exists);
		try (InputStream placeholder = GameServer.class.getResourceAsStream("/placeholder.png")) {
			assertArrayEquals(placeholder.readAllBytes(), Files.readAllBytes(listed.toPath()));
		}
		File unlisted = new File(activity.getCacheDir(), "unlisted.png");
		// answer starts non-null so the wait can tell an answer of null apart from no answer yet.
		// The unlisted name gets a 404, so the callback receives null and no file is written.
		String[] answer = {"none yet"};
		RequestUtils.getInstance().getImg(activity, "unlisted.png", unlisted.getPath(), result -> answer[0] = result);
		await(() -> answer[0] == null);
		assertNull(answer[0]);
		assertFalse(unlisted.exists());
	}

	@Test
	public void calculSceneIsRecorded() throws Exception {
		game.calculScene(4, 1);
		// The second argument 1 is expected to arrive as isClick true.
		await(() -> server.records.contains("/maji/updateScene 4,true"));
		assertTrue(server.records.contains("/maji/updateScene 4,true"));
	}

	@Test
	public void updateUserAddressThenGetUserAddress() throws Exception {
		// Invoked by name through call, which reaches private methods too, rather than as a direct
		// method call.
		call("updateUserAddress", "张三", "13800000000", "北京市朝阳区");
		assertEquals("onServerSuccess(地址更新成功, 10)", callback(1));
		assertEquals("地址提交成功", ShadowToast.getTextOfLatestToast());
		game.getUserAddress();
		assertEquals("onServerSuccess(张三,13800000000,北京市朝阳区, 11)", callback(2));
	}

	@Test
	public void updateSubsidyTakesOneSubsidy() throws Exception {
		call("updateSubsidy");
		assertEquals("onServerSuccess(更新破产补助次数成功, 9)", callback(1));
		// A new account's subsidy of 0 becomes -1 at index 12, so one call takes away one.
		assertEquals("-1", userInfo(2).get(12));
	}

	@Test
	public void postKhjDuihuanRecordsTheExchange() throws Exception {
		game.postKhjDuihuan("话费10元", "张三", "13800000000", "北京市", 100, 10);
		values(1, "onServerSuccessKH", 1);
		// Only the callback's name and type are checked. The record holds the goods, the channel,
		// the name, phone and address, the two numbers, the account and 1.0.
		assertTrue(server.records.contains("/maji/khj_duihuan 话费10元,solnefen,张三,13800000000,北京市,100,10," + account + ",1.0"));
	}

	@Test
	public void khjBuyOrdersTheIndexOfTheMoneyAndTheUnpaidOrderFails() {
		int[] money = {4, 6, 8, 10, 12};
		for (int i = 0; i < money.length; i++) {
			// The loop has no await: PayManager, as built here, logs the order as unpaid and
			// reports the failure during KhjBuy itself. Prices 4, 6, 8, 10 and 12 become orders 15
			// to 19, that is, 15 plus the price's position in the list.
			game.KhjBuy("goods", money[i]);
			List<ShadowLog.LogItem> orders = ShadowLog.getLogsForTag("PayManager");
			assertEquals("order " + (15 + i) + ": unpaid", orders.get(orders.size() - 1).msg);
		}
		assertEquals(Collections.nCopies(money.length, "onPayFailKH()"), told());
	}

	@Test
	public void postKhjRechargeAfterAPaidOrderRecordsIt() throws Exception {
		game.KhjBuy("goods-9", 10);
		game.postKhjRecharge(); // what the billing SDK calls once an order is paid
		// The order from KhjBuy fails at once, so callback 1 is onPayFailKH and the recharge
		// answer is callback 2.
		values(2, "onBuySuccessKH", 1);
		assertTrue(server.records.contains("/maji/khj_recharge goods-9,10.0," + account + ",solnefen,1.0"));
	}

	@Test
	public void getNetTimeIsTheTimeOfTheServersAnswer() throws Exception {
		String[] time = {null};
		long now = System.currentTimeMillis();
		RequestUtils.getInstance().getNetTime(result -> time[0] = result);
		await(() -> time[0] != null);
		// A failed request leaves time null, so await times out and parseLong(null) throws. The
		// Date header keeps whole seconds only, hence the five-second margin.
		assertTrue(time[0], Math.abs(Long.parseLong(time[0]) - now) < 5000);
	}

	@Test
	public void serverRefusalsCarryItsReason() throws Exception {
		game.updateUserSign();
		callback(1);
		game.updateUserSign();
		// The server's reason is appended to the callback text for sign-in and address, while for
		// the exchange it appears only in the toast.
		assertEquals("onServerFail(签到失败今日已签到, 7)", callback(2));
		game.duihuanLipin(2);
		assertEquals("onServerFail(兑换失败, 4)", callback(3));
		assertEquals("兑换失败话费券不足", ShadowToast.getTextOfLatestToast());
		game.getUserAddress();
		assertEquals("onServerFail( 获取用户地址失败，原因：未保存地址, 11)", callback(4));
	}

	@Test
	public void anUnreachableServerFailsTheRequest() throws Exception {
		String url = System.getProperty("taltanix.url");
		try (ServerSocket closed = new ServerSocket(0)) {
			// Binding and then closing a socket yields a port with nothing listening, so the
			// request is refused.
			System.setProperty("taltanix.url", "http://127.0.0.1:" + closed.getLocalPort());
		}
		// RequestUtils is reset with destroy after each change of taltanix.url. The finally
		// restores the old URL and resets again, so later tests reach the server.
		RequestUtils.getInstance().destroy();
		try {
			game.getUserInfo();
			assertEquals("onServerFail(请求失败, 1)", callback(1));
		} finally {
			System.setProperty("taltanix.url", url);
			RequestUtils.getInstance().destroy();
		}
	}
}
