/*
 * Robolectric tests of the paid recovery flow run through PayViewDao. recoverPay checks the
 * selection and free storage and then shows a pay dialog priced by StubServer. Confirming it with
 * a contact number pays through Alipay, WeChat or a web page, chosen by StubServer.payPlatform, or
 * skips payment when the price is zero. The test expects a successful payment to write the
 * selected photos to the recovery folder, broadcast one media scan per file, report to the server,
 * delete the pending-order file and open YiHuifuActivity. A failure ends as a failed PayEntry on
 * the dao's LiveData. The dao singletons and StubServer's static fields outlive each test, so
 * setUp and tearDown reset them.
 */
package com.selvator.zhaopianhuifu.dao;

import static com.selvator.zhaopianhuifu.TestSupport.photo;
import static com.selvator.zhaopianhuifu.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvator.zhaopianhuifu.R;
import com.selvator.zhaopianhuifu.entity.ImageInfo;
import com.selvator.zhaopianhuifu.entity.PayEntry;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.selvator.zhaopianhuifu.ui.activity.QueryPayInfoActivity;
import com.selvator.zhaopianhuifu.ui.activity.YiHuifuActivity;
import com.selvator.zhaopianhuifu.wxapi.WXPayEntryActivity;

import de.mrapp.android.dialog.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.ShadowWXAPIFactory;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayViewDaoTest {
    private final ImageRecoverApplication app = (ImageRecoverApplication) RuntimeEnvironment.getApplication();
    private final File recovered = new File(Environment.getExternalStorageDirectory(), PayViewDao.SDIMAGE_RECOVER);
    /**
     * The tests treat this file's existence as the sign that an unfinished order is kept for a
     * later retry.
     */
    private final File pending = new File(app.getFilesDir().getAbsolutePath() + File.pathSeparator + "nodelete.data");
    private AppCompatActivity activity;
    private PayViewDao dao;
    private List<ImageInfo> photos;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The reports are cleared so that get(0) in the checks is this test's own report.
        StubServer.recoverReports.clear();
        // The data directory is given 1000 total, 1000 free and 1000 available blocks, so the
        // storage check passes. One test lowers the free and available counts to 0 to make it
        // fail.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        activity = Robolectric.setupActivity(QueryPayInfoActivity.class);
        dao = PayViewDao.getInstance(app);
        // outcome() waits for a non-null value, so a value left by an earlier test would be
        // returned at once without this reset.
        dao.getPayEntryLiveData().setValue(null);
        // a.jpg and b.cache are selected and c.jpg is not. b.cache keeps its JPEG between pads, so
        // it checks the cut by offsets.
        photos = Arrays.asList(photo("a.jpg", 40, 30, false), photo("b.cache", 20, 10, true), photo("c.jpg", 8, 8, false));
        photos.get(0).setSelect(true);
        photos.get(1).setSelect(true);
    }

    @After
    public void tearDown() {
        // Each test starts with both payment channels answering unpaid, the default platform and a
        // price of 2 per photo.
        PayTask.answerPaid(false);
        ShadowWXAPIFactory.answerPaid(false);
        StubServer.payPlatform = null;
        StubServer.pricePerPhoto = "2";
    }

    private Dialog payDialog() throws Exception {
        OrderDao.getInstance().time.set(0);
        PayDao.getInstance().time.set(0);
        dao.recoverPay(activity, photos);
        // The dialog appears only after the order reply comes back from a background thread, so
        // the test waits for an AlertDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void confirm(Dialog dialog, String contact) {
        ((EditText) dialog.findViewById(R.id.et_contactno)).setText(contact);
        // Clicking confirm lets the dao check the contact text just entered.
        dialog.findViewById(R.id.ll_confirm_pay).performClick();
    }

    private PayEntry outcome() throws Exception {
        // The wait ends on the first non-null PayEntry, so a test that triggers a second outcome
        // has to clear the LiveData first.
        waitFor(() -> dao.getPayEntryLiveData().getValue() != null);
        return dao.getPayEntryLiveData().getValue();
    }

    private MaterialDialog shownMaterialDialog() throws Exception {
        // The pay check and the unfinished-order offer use MaterialDialog, which tells them apart
        // from the AlertDialog used for paying.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Confirms a web pay; returns its order number, taken from the pay url that was opened. */
    private String webPay() throws Exception {
        // Platform "3000" makes the server choose a web payment, which the dao opens as an
        // ACTION_VIEW intent on the pay url.
        StubServer.payPlatform = "3000";
        confirm(payDialog(), "13800000000");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // This stands for the user coming back from the browser. The dao then asks through a
        // MaterialDialog whether the payment went through.
        dao.checkPayAndRecovery(activity);
        MaterialDialog check = shownMaterialDialog();
        assertEquals("温馨提示", check.getTitle().toString());
        assertEquals("亲, 您支付成功了吗? (切勿选错)", check.getMessage().toString());
        // The order number is read from the url's "payorderno" query parameter.
        return opened.getData().getQueryParameter("payorderno");
    }

    private void assertRecovered() throws Exception {
        assertTrue(outcome().isSuccess());
        File[] files = recovered.listFiles();
        // Sorting by name puts the file of list index 0 before that of index 1.
        Arrays.sort(files);
        assertEquals(2, files.length);
        // Names follow "img_<index>_<width>x<height>_<n>_<digits>.jpg", with index and size taken
        // from the selected photo.
        assertTrue(files[0].getName().matches("img_0_40x30_1_\\d+\\.jpg"));
        // The standalone photo is copied byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(photos.get(0).getImgPath()).toPath()), Files.readAllBytes(files[0].toPath()));
        assertTrue(files[1].getName().matches("img_1_20x10_2_\\d+\\.jpg"));
        // The cache photo is cut out between its offsets. Decoding it to width 20 shows that the
        // pads were left out.
        assertEquals(20, BitmapFactory.decodeFile(files[1].getPath()).getWidth());
        int scans = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) scans++;
        }
        // One media-scan broadcast is expected per written file.
        assertEquals(2, scans);
        waitFor(() -> !StubServer.recoverReports.isEmpty());
        JSONObject report = StubServer.recoverReports.get(0);
        // The report states the number of recovered photos together with the contact that was
        // entered.
        assertEquals("已经恢复 2 张照片", report.getString("recoverfiles"));
        assertEquals("13800000000", report.getString("contactno"));
        assertFalse(pending.exists());
        // A successful recovery ends by starting YiHuifuActivity, which shows the recovery folder.
        assertEquals(YiHuifuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidRecoveryWritesTheSelectedPhotos() throws Exception {
        // PayTask now answers paid, so confirming goes straight on to the recovery.
        PayTask.answerPaid(true);
        Dialog dialog = payDialog();
        assertEquals("恢复2张照片", ((TextView) dialog.findViewById(R.id.tv_pay_content)).getText().toString());
        // Two selected photos at 2 each give a price of 4.
        assertEquals("4元", ((TextView) dialog.findViewById(R.id.tv_pay_price)).getText().toString());
        // The QQ row turns visible only after its fetch returns, so the test waits for it.
        waitFor(() -> dialog.findViewById(R.id.ll_qq).getVisibility() == View.VISIBLE);
        confirm(dialog, "13800000000");
        assertRecovered();
    }

    @Test
    public void recoveryNeedsASelectionAndRoom() throws Exception {
        // A list with only the unselected photo is refused with a toast.
        dao.recoverPay(activity, Collections.singletonList(photos.get(2)));
        assertEquals("请您至少选择一张恢复", ShadowToast.getTextOfLatestToast());
        // With no free or available blocks the storage check fails.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        dao.recoverPay(activity, photos);
        assertEquals("手机存储空间不足,请您清理后恢复!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Neither refused call may open the pay dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void payDialogRejectsABadContactAndCancels() throws Exception {
        Dialog dialog = payDialog();
        // An entry that is not a plain number such as "13800000000" is refused, and the dialog
        // stays open.
        confirm(dialog, "qq12345");
        assertEquals("请填写正确的联系方式!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Cancelling closes the dialog and sets a failed outcome with the cancel message.
        dialog.findViewById(R.id.ll_cancel_pay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(outcome().isSuccess());
        assertEquals("用户取消", outcome().getErrorMessage());
    }

    @Test
    public void unpaidAlipayKeepsThePendingOrder() throws Exception {
        // PayTask answers unpaid by default, so the pay fails.
        confirm(payDialog(), "13800000000");
        assertFalse(outcome().isSuccess());
        assertEquals("支付失败", outcome().getErrorMessage());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The pending-order file is kept for a later retry, and no recovery folder is created.
        assertTrue(pending.exists());
        assertFalse(recovered.exists());
    }

    /** Confirms a WeChat pay and opens the pay-result screen from the intent WeChat started, as Android would. */
    private void weixinPay() throws Exception {
        // Platform "2000" makes the server choose WeChat. The WeChat call answers by starting
        // WXPayEntryActivity.
        StubServer.payPlatform = "2000";
        confirm(payDialog(), "13800000000");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the activity with that intent delivers the answer, and the activity finishes
        // itself at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void weixinPayAnswersThroughThePayResultScreen() throws Exception {
        weixinPay();
        assertFalse(outcome().isSuccess());
        // The WeChat channel answers unpaid by default.
        assertEquals("未支付", outcome().getErrorMessage());
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pending.exists());
        assertFalse(recovered.exists());

        // The LiveData is cleared so that outcome() waits for the second attempt's result.
        dao.getPayEntryLiveData().setValue(null);
        ShadowWXAPIFactory.answerPaid(true);
        weixinPay();
        assertRecovered();
    }

    @Test
    public void freeOrderRecoversWithoutPaying() throws Exception {
        // A price of 0 makes the order free.
        StubServer.pricePerPhoto = "0";
        int orders = StubServer.orders.size();
        confirm(payDialog(), "13800000000");
        assertRecovered();
        // A free order records no new paid order on the server.
        assertEquals(orders, StubServer.orders.size());
        // A free order is reported under an order number that starts with "order-free-".
        assertTrue(StubServer.recoverReports.get(0).getString("payorderno").startsWith("order-free-"));
    }

    @Test
    public void photosThatCannotBeWrittenAreReportedAsFailed() throws Exception {
        StubServer.pricePerPhoto = "0";
        // Deleting both selected source files makes every write fail.
        new File(photos.get(0).getImgPath()).delete();
        new File(photos.get(1).getImgPath()).delete();
        confirm(payDialog(), "13800000000");
        assertFalse(outcome().isSuccess());
        assertEquals("2张照片恢复失败", outcome().getErrorMessage());
        assertEquals("2张照片恢复失败", ShadowToast.getTextOfLatestToast());
        // The recovery folder exists but is empty, so the folder is created before the writes
        // fail.
        assertEquals(0, recovered.list().length);
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()));
        }
    }

    @Test
    public void webPayPaidOnTheServerRecovers() throws Exception {
        String orderno = webPay();
        // With the order marked paid on the server, confirming in the dialog leads the server
        // check to a recovery.
        StubServer.markPaid(orderno);
        shownMaterialDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertRecovered();
    }

    @Test
    public void webPayNotPaid() throws Exception {
        webPay();
        MaterialDialog check = shownMaterialDialog();
        // Answering not paid closes the check dialog.
        check.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A second check after the not-paid answer shows no dialog.
        dao.checkPayAndRecovery(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        webPay();
        // The second web pay starts while the pending-order file still exists.
        assertTrue(pending.exists());
        shownMaterialDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming paid against an unpaid order brings a new MaterialDialog that tells the user
        // to contact the QQ number.
        waitFor(() -> ShadowDialog.getLatestDialog() != check && ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("未查到您的支付信息, 如果您已经支付, 请您联系客服QQ:" + StubServer.QQ,
                shownMaterialDialog().getMessage().toString());
        // A failed server check also deletes the pending-order file and writes nothing.
        assertFalse(pending.exists());
        assertFalse(recovered.exists());
    }

    @Test
    public void unfinishedOrderIsOfferedAgain() throws Exception {
        dao.showRecoveryData(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // With no saved order, showRecoveryData shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // This saves an unfinished order "P1" with the photos and the contact, which
        // showRecoveryData then offers again.
        RecvDataViewDao.getInstance(dao).saveImageData(photos, "P1", "13800000000");
        dao.showRecoveryData(activity);
        MaterialDialog offer = shownMaterialDialog();
        assertEquals("亲, 有个订单还未处理, 您是否已经支付? (切勿选错)", offer.getMessage().toString());
        // Answering no closes the offer.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
