/*
 * Has zhangsan, as deliverer, confirm a delivery by scanning the customer's QR code. scan opens
 * the task list and follows the one task into the order detail. It then answers the detail's
 * camera request by opening QRCodeScanActivity, which reads a picture made from the given text and
 * placed in CaptureActivity.picture. Order 2's own code confirms it; the code of order 1 is
 * refused.
 */
package com.bravara.water;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravara.main.pingtai.dsfw.ConfirmOrderActivity;
import com.bravara.main.pingtai.dsfw.OrderDetailActivity;
import com.bravara.main.pingtai.dsfw.QRCodeScanActivity;
import com.bravara.utils.PublicUtils;
import com.bravara.zxing.CaptureActivity;
import com.example.fragmenttabhost_njlg.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** P3, P4: the deliverer's tasks, and confirming a delivery by the customer's QR code. */
public class DeliveryConfirmTest extends WaterBase {

	@After
	public void noPicture() {
		// picture is static, so it is cleared after each test so that a later scan does not read
		// it.
		CaptureActivity.picture = null;
	}

	private ConfirmOrderActivity tasks;

	/** Opens the task's detail from the delivering tab, scans the picture of the given text. */
	private OrderDetailActivity scan(String shown) throws Exception {
		tasks = open(ConfirmOrderActivity.class, intent(ConfirmOrderActivity.class));
		final ListView list = ((PullToRefreshListView) tasks.findViewById(R.id.delivery_refresh_list)).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		// Position 1 is the first row, past the list's header.
		tap(list, 1);
		Intent it = next(tasks);
		assertEquals("QR", it.getStringExtra("TYPE"));
		assertEquals("2", it.getStringExtra("ORDER_ID"));

		final OrderDetailActivity d = open(OrderDetailActivity.class, it);
		waitFor(() -> "待收货".equals(text(d, R.id.ds_dtail_order_status)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.scan_qr_receive).getVisibility());
		tap(d.findViewById(R.id.scan_qr_receive));
		ShadowActivity sd = shadowOf(d);
		ShadowActivity.IntentForResult camera = sd.getNextStartedActivityForResult();
		// The picture must be set before the scanner opens, because the scanner has already set
		// its result once open returns.
		CaptureActivity.picture = PublicUtils.createQRImage(shown);
		QRCodeScanActivity scanner = open(QRCodeScanActivity.class, camera.intent);
		// 102 is the result code the scanner sets after a read.
		assertEquals(102, shadowOf(scanner).getResultCode());
		sd.receiveResult(camera.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		return d;
	}

	@Test
	public void deliveryIsConfirmedByTheOrdersCode() throws Exception {
		signIn("zhangsan");
		final OrderDetailActivity d = scan("2");
		waitFor(() -> d.isFinishing());
		assertEquals("确认成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(5, state("2"));

		final ListView list = ((PullToRefreshListView) tasks.findViewById(R.id.delivery_refresh_list)).getRefreshableView();
		tap(tasks.findViewById(R.id.order_delivery_complete));
		// After switching to the completed tab, the wait is for the list to hold that tab's
		// adapter, c_adapter, with its one row.
		waitFor(() -> data(list) == ReflectionHelpers.getField(tasks, "c_adapter") && rows(list) == 1);
		assertEquals("已完成", text(row(list, 0), R.id.ds_orderlist_status));
	}

	@Test
	public void anotherOrdersCodeIsRefused() throws Exception {
		signIn("zhangsan");
		OrderDetailActivity d = scan("1");
		assertEquals("请确认扫码订单正确,然后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		// The order stays at state 4 when the code is refused.
		assertEquals(4, state("2"));
	}
}
