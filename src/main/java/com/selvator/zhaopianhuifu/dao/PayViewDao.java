/*
 * Runs the paid photo-recovery flow. It checks the selection and free space, then either recovers
 * right away or requests an order, shows a payment dialog and starts payment, and on success
 * writes the selected images into a folder on external storage. Order, payment and dialog events
 * come back through callbacks that the constructor registers on this object, so one shared
 * instance holds the activity, image list, order number and contact number between steps. Dialog
 * and toast work is posted to the main-thread executor, copying runs on the diskIO executor, and
 * payment polling runs on a private pool. Results are published through payEntryLiveData.
 */
package com.selvator.zhaopianhuifu.dao;

import android.arch.lifecycle.MutableLiveData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selvator.zhaopianhuifu.bean.http.response.OrderResponseBean;
import com.selvator.zhaopianhuifu.bean.http.response.PayResponseBean;
import com.selvator.zhaopianhuifu.entity.ImageInfo;
import com.selvator.zhaopianhuifu.entity.PayEntry;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.selvator.zhaopianhuifu.ui.PayDialog;
import com.selvator.zhaopianhuifu.ui.activity.YiHuifuActivity;
import com.selvator.zhaopianhuifu.util.FileUtil;
import com.selvator.zhaopianhuifu.util.HttpUtil;
import com.selvator.zhaopianhuifu.util.ImageCache;
import com.selvator.zhaopianhuifu.util.ImageType;
import com.kaopiz.kprogresshud.KProgressHUD;

import de.mrapp.android.dialog.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives order, payment and dialog events itself; each callback reads and writes the volatile
 * fields below, which carry state from one step of the flow to the next.
 */
public class PayViewDao implements
        OrderDao.OrderCallback,
        PayDao.PayCallback,
        PayDialog.PayDialogCallback {

    private static final String TAG = "payviewdao";

    /**
     * Folder name under the external storage root where recovered files are written; it is also
     * quoted in the success toast.
     */
    public static final String SDIMAGE_RECOVER = "XLYImageRecover";

    private final OrderDao orderDao;
    private final PayDao payDao;
    private PayDialog payDialog;

    private final ImageRecoverApplication application;

    /**
     * Filled by onOrderSuccess from the order response and shown in the pay dialog; a payprice of
     * "0" (case-insensitive) selects the free path in payConfirm.
     */
    private volatile String paytitle;
    private volatile String paycontent;
    private volatile String payprice;


    /**
     * Set from the payment response, or built from the user id on the free path; it keys the saved
     * image data, the recovery record and the payment check request.
     */
    private volatile String payorderno;
    private volatile String payplatformno;
    /**
     * Selected-image count as a string: recoverPay sets it first, and onOrderSuccess replaces it
     * with the server's count, which then sets the progress maximum and the count sent to pay.
     */
    private volatile String imgcount;

    /**
     * Last activity passed to recoverPay or checkPayAndRecovery; all HUDs, dialogs, media
     * broadcasts and the result screen use it.
     */
    private volatile AppCompatActivity activity;
    private volatile String contactno;
    private volatile List<ImageInfo> imageInfos;
    private volatile PayResponseBean payResponseBean;

    /**
     * Pie-style progress HUD rebuilt by initHud for each new activity; it is only shown once
     * recovery starts.
     */
    private KProgressHUD recoverHud;

    /**
     * Used only by checkPay, whose polling loop sleeps one second per attempt and must stay off
     * the main thread.
     */
    private Executor executor = Executors.newCachedThreadPool();

    /**
     * Receives failure entries on payment error or cancel; after recovery it receives success only
     * when no image failed.
     */
    private MutableLiveData<PayEntry> payEntryLiveData = new MutableLiveData<>();

    /**
     * True while a recovery loop runs on diskIO; a recovery task that finds it set returns without
     * copying anything.
     */
    private AtomicBoolean recoverFile = new AtomicBoolean(false);

    /**
     * Set when a web payment page is opened, or through setCanCheck; checkPayAndRecovery acts only
     * while it is true, and either confirmation button clears it.
     */
    private AtomicBoolean canCheck = new AtomicBoolean(false);
    /**
     * True from the moment the payment confirmation dialog is prepared until the user answers "not
     * paid" or polling finishes; it blocks a second dialog.
     */
    private AtomicBoolean checking = new AtomicBoolean(false);

    private RecvDataViewDao recvDataViewDao;

    private static PayViewDao payViewDao;

    /**
     * Lazy double-checked singleton; once an instance exists, the application passed on later
     * calls is ignored.
     */
    public static PayViewDao getInstance(ImageRecoverApplication application) {
        if (payViewDao == null) {
            synchronized (PayViewDao.class) {
                if (payViewDao == null) {
                    payViewDao = new PayViewDao(application);
                }
            }
        }
        return payViewDao;
    }


    /**
     * Becomes the callback target of the OrderDao and PayDao singletons, so their events arrive
     * here; RecvDataViewDao gets a reference back to this object.
     */
    private PayViewDao(ImageRecoverApplication application) {
        this.application = application;

        orderDao = OrderDao.getInstance();
        payDao = PayDao.getInstance();
        orderDao.setOrderCallback(this);
        payDao.setPayCallback(this);
        recvDataViewDao = RecvDataViewDao.getInstance(this);
    }

    public MutableLiveData<PayEntry> getPayEntryLiveData() {
        return payEntryLiveData;
    }

    /**
     * Entry point from the image list. In the first loop, select ends true if any image is
     * selected, because break stops at the first selected one; an empty list leaves it false, and
     * only the toast is shown. For example, flags [false, true, false] stop the loop at the second
     * image.
     */
    public void recoverPay(final AppCompatActivity activity, final List<ImageInfo> imageInfos) {
        this.activity = activity;
        initHud(activity);
        this.imageInfos = imageInfos;
        payDialog = new PayDialog(activity, this);
        payDao.setActivity(activity);
        boolean select = false;
        for (ImageInfo image : imageInfos) {
            select = image.isSelect();
            if (select) {
                break;
            }
        }
        if (!select) {
            Toast.makeText(activity.getApplicationContext(),
                    "请您至少选择一张恢复", Toast.LENGTH_SHORT).show();
            return;
        }
        // Counts the selected images and adds up their sizes; for example, three selected images
        // of 2 MB each give count 3 and 6 MB, which must not exceed FileUtil's free internal
        // memory figure.
        int count = 0;
        long filesize = 0;
        for (ImageInfo image : imageInfos) {
            if (image.isSelect()) {
                count++;
                filesize += image.getImgSize();
            }
        }
        if (filesize > FileUtil.getAvailableInternalMemorySizeLong()) {
            Toast.makeText(activity.getApplicationContext(),
                    "手机存储空间不足,请您清理后恢复!", Toast.LENGTH_SHORT).show();
            return;
        }
        imgcount = count + "";


        // The elapsed seconds since this fixed epoch-second value choose the path. Above 604800 (7
        // × 24 × 60 × 60), an order is requested; otherwise recovery starts at once with a
        // generated order number and a fixed contact string, skipping payment. For example, 700000
        // seconds elapsed is greater than 604800, so an order is requested.
        long time = 1547657860L;

        // 免费7天之内, 不需要付费
        if ((System.currentTimeMillis() / 1000 - time) > (7 * 24 * 60 * 60)) {
            OrderDao.getInstance().order(count + "");
        } else {
            long createTime = System.currentTimeMillis();
            recoverFile(imageInfos, "vivo_mianfei_" + createTime, "00000000");
        }
    }

    /**
     * Touched only inside main-thread runnables; each show method dismisses the old HUD before
     * creating a new one, so at most one of each kind is on screen.
     */
    volatile KProgressHUD orderhud;
    volatile KProgressHUD payhud;

    /**
     * Checks the activity inside the posted runnable, so the check runs on the main thread when
     * the HUD is actually built.
     */
    private void showOrderDialog() {
        application.appExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (orderhud != null) {
                        orderhud.dismiss();
                        orderhud = null;
                    }
                    orderhud = KProgressHUD.create(activity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("请稍等")
                            .setDetailsLabel("正在获取订单信息...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                }
            }
        });
    }

    /**
     * The paired dismiss methods check the activity before posting and then clear the field, so a
     * later show starts fresh.
     */
    private void dismissOrderDialog() {
        if (activity != null) {
            application.appExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (orderhud != null) {
                        orderhud.dismiss();
                        orderhud = null;
                    }
                }
            });
        }

    }

    private void showPayorderDialog() {
        if (activity != null) {
            application.appExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (payhud != null) {
                        payhud.dismiss();
                        payhud = null;
                    }
                    payhud = KProgressHUD.create(activity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("请稍等")
                            .setDetailsLabel("正在获支付信息...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                }
            });

        }

    }
    private void dismissPayorderDialog() {
        if (activity != null) {
            application.appExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (payhud != null) {
                        payhud.dismiss();
                        payhud = null;
                    }
                }
            });
        }

    }

    /**
     * Dismisses any earlier recovery HUD and builds a new one for the given activity without
     * showing it; recoverFile shows it later, after setting the maximum progress.
     */
    private void initHud(AppCompatActivity activity) {
        if (recoverHud != null) {
            recoverHud.dismiss();
            recoverHud = null;
        }
        recoverHud = KProgressHUD
                .create(activity)
                .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                .setCancellable(false)
                .setLabel("照片恢复中...");
    }

    /**
     * Called when the order request starts; the blocking HUD stays up until success or failure
     * dismisses it.
     */
    @Override
    public void onStarGetOrder() {
        showOrderDialog();
    }

    /**
     * Overwrites imgcount with the server's count, then shows the dialog on the main thread with
     * the title, content and price just stored.
     */
    @Override
    public void onOrderSuccess(OrderResponseBean bean) {
        dismissOrderDialog();
        imgcount = bean.getData().getImgcount();
        this.paytitle = bean.getData().getPaytitle();
        this.paycontent = bean.getData().getPaycontent();
        this.payprice = bean.getData().getPayprice();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payDialog.show(paytitle, paycontent, payprice);
            }
        });
    }

    /**
     * The failure message from OrderDao is shown as a toast on the main thread after the order HUD
     * is closed.
     */
    @Override
    public void onOrderFaile(final String msg) {
        dismissOrderDialog();
        application.appExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPayStartGetPayInfo() {
        showPayorderDialog();
    }

    @Override
    public void onPayStopGetPayInfo() {
        dismissPayorderDialog();
    }

    /**
     * Stores the order and platform numbers and saves the image data under this order before
     * routing by platform. WEBPAY opens payurl in a browser through ACTION_VIEW and enables
     * canCheck, so the user can confirm on return through checkPayAndRecovery. Any other known
     * platform is handed back to PayDao.payConfirm, and an unknown platform (null enum) goes no
     * further.
     */
    @Override
    public void onPayConfirm(PayResponseBean bean) {
        this.payorderno = bean.getData().getPayorderno();
        this.payplatformno = bean.getData().getPayplatformno();
        this.payResponseBean = bean;

        PayDao.PayEnum payEnum = PayDao.PayEnum.payEnumOf(bean.getData().getPayplatformno());


        recvDataViewDao.saveImageData(imageInfos, payorderno, contactno);

        dismissPayorderDialog();
        if (payEnum == PayDao.PayEnum.WEBPAY) {
            canCheck.set(true);
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getData().getPayurl()));
                activity.startActivity(intent);
            }
        } else if (payEnum != null) {
            PayDao.getInstance().payConfirm(bean);
        }


    }

    /**
     * Lets callers re-enable or block the payment confirmation dialog from outside this flow.
     */
    public void setCanCheck(boolean canCheck) {
        this.canCheck.set(canCheck);
    }

    /**
     * Recovers with the list, order number and contact number stored earlier by recoverPay,
     * payConfirm and onPayConfirm.
     */
    @Override
    public void onPaySuccess() {
        dismissPayorderDialog();
        recoverFile(imageInfos, payorderno, contactno);
    }

    /**
     * Shows the message with the application context rather than the activity; postValue is used
     * so the entry can be published from any thread.
     */
    @Override
    public void onPayError(String resultCode, final String resultMsg) {
        dismissPayorderDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImageRecoverApplication.getContext(), resultMsg, Toast.LENGTH_SHORT).show();
            }
        });
        getPayEntryLiveData().postValue(new PayEntry().setSuccess(false).setErrorMessage(resultMsg));
    }

    /**
     * Stores the contact number entered in the dialog. A price of "0" builds an order number from
     * the user id and recovers at once; any other price starts payment for imgcount images with
     * the fixed ALIPAY enum.
     */
    @Override
    public void payConfirm(PayDialog payDialog, String contactno) {
        payDialog.dismiss();
        this.contactno = contactno;
        if ("0".equalsIgnoreCase(payprice)) {
            payorderno = "order-free-" + ImageRecoverApplication.userid();
            recoverFile(imageInfos, payorderno, contactno);
        } else {
            PayDao.getInstance().pay(imgcount + "", PayDao.PayEnum.ALIPAY);
        }

    }

    /**
     * Closes the dialog and both HUDs, then publishes a failure entry carrying the cancel message.
     */
    @Override
    public void cancelPay(PayDialog payDialog) {
        payDialog.dismiss();
        dismissPayorderDialog();
        dismissOrderDialog();
        getPayEntryLiveData().postValue(new PayEntry().setSuccess(false).setErrorMessage("用户取消"));
    }

    /**
     * 恢复照片
     *
     * @param imageInfos
     */
    private void recoverFile(final List<ImageInfo> imageInfos, final String payorderno, final String contactno) {

        // Without an activity nothing happens. The whole copy runs on the diskIO executor, and
        // every HUD, toast and screen change inside it is posted back to the main thread.
        if (activity != null) {
            application.appExecutors().diskIO().execute(new Runnable() {
                @Override
                public void run() {

                    // Returns early while another recovery loop is running, so a second trigger
                    // does not copy the same images again.
                    if (recoverFile.get()) {
                        return;
                    } else {
                        recoverFile.set(true);
                        Log.i(TAG, "start recover file");
                        // The target is the external storage root plus SDIMAGE_RECOVER; mkdirs
                        // creates any missing parent folders.
                        String recoverPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + SDIMAGE_RECOVER;
                        File dir = new File(recoverPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // Sets up progress on the main thread: the maximum is imgcount parsed as a
                        // number, or the number of selected images when imgcount is empty. For
                        // example, an imgcount of "5" gives a maximum of 5.
                        application.appExecutors().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (recoverHud == null) {
                                    initHud(activity);
                                }
                                int progressmax = 0;
                                if (TextUtils.isEmpty(imgcount)) {
                                    for (ImageInfo imageInfo : imageInfos) {
                                        if (imageInfo.isSelect()) {
                                            progressmax++;
                                        }
                                    }
                                } else {
                                    progressmax = Integer.valueOf(imgcount);
                                }

                                recoverHud.setMaxProgress(progressmax);
                                recoverHud.show();
                            }
                        });

                        // idx also counts images that fail, so progress still reaches the maximum
                        // when some copies fail; failed counts only the failures.
                        int idx = 0;
                        int failed = 0;
                        for (final ImageInfo image : imageInfos) {
                            if (image.isSelect()) {
                                idx++;
                                // A final copy of idx is needed because the runnable may run after
                                // idx has moved on.
                                final int index = idx;
                                application.appExecutors().mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recoverHud == null) {
                                            initHud(activity);
                                        }
                                        recoverHud.setProgress(index);
                                    }
                                });

                                // Builds names such as "img_0_800x600_3_<millis>" plus the suffix,
                                // for a type ordinal of 0, an 800x600 image that is the third
                                // selected one; idx and the time make names differ between images
                                // and runs.
                                String imageName = "img_" + image.getImageType().ordinal() + "_" +
                                        image.getImgWidth() + "x" + image.getImgHeight() + "_" +
                                        idx + "_" + System.currentTimeMillis() +
                                        image.getImageSuffix().getFileSuffix();

                                String outPath = recoverPath + File.separator + imageName;
                                // 直接复制文件
                                if (image.getImageType() == ImageType.IMAGE) {
                                    // Plain images are copied as a byte stream; on IOException the
                                    // partial output is deleted, the failure is counted, and
                                    // continue skips the media scan.
                                    try {
                                        FileUtil.copyFileUsingStream(new File(image.getImgPath()), new File(outPath));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        new File(outPath).delete();
                                        failed++;
                                        continue;
                                    }
                                } else if (image.getImageType() == ImageType.IMAGECACHE) { //从缓存恢复
                                    // Cached images are decoded from the cache file between the
                                    // head and tail index as ARGB_8888, then saved as JPEG; any
                                    // exception deletes the output and counts a failure, and
                                    // finally recycles the bitmap in either case.
                                    Bitmap bitmap = null;
                                    try {
                                        bitmap = ImageCache.getBitmapByImageCache(
                                                image.getImgPath(),
                                                image.getHeadIndex(), image.getTailIndex(),
                                                Bitmap.Config.ARGB_8888,
                                                1);
                                        FileUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, new File(outPath));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new File(outPath).delete();
                                        failed++;
                                        continue;
                                    } finally {
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                }
                                // Asks the media scanner to index the new file so it appears in
                                // the system gallery.
                                Uri uri = Uri.fromFile(new File(outPath));
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            }
                        }
                        Log.i(TAG, "end recover file");
                        // Cleared after the loop, so a later recovery can run once this one has
                        // finished copying.
                        recoverFile.set(false);

                        // Records the output folder with the order and contact numbers, then marks
                        // this order's saved image data as received.
                        AddRecoverListDao.getInstance().addRecoverList(new File(recoverPath), payorderno, contactno);
                        recvDataViewDao.setImageDataReciveOver(payorderno);


                        // Null when every image succeeded; otherwise it holds the failure count,
                        // for example "2张照片恢复失败" for two failures, and replaces the success toast.
                        final String failMessage = failed == 0 ? null : failed + "张照片恢复失败";
                        // On the main thread: closes the progress HUD, shows the result toast, and
                        // opens YiHuifuActivity with FLAG_ACTIVITY_NEW_TASK.
                        application.appExecutors().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (recoverHud == null) {
                                    initHud(activity);
                                }
                                recoverHud.dismiss();
                                Toast.makeText(activity.getApplicationContext(), failMessage != null ? failMessage :
                                        "恢复成功,请到系统相册/" + SDIMAGE_RECOVER + "查看照片", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(activity, YiHuifuActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });
                        // Publishes success only when failed is 0, with failMessage as the error
                        // text.
                        getPayEntryLiveData().postValue(new PayEntry().setSuccess(failMessage == null).setErrorMessage(failMessage));
                    }

                }
            });
        }

    }

    /**
     * Posts to the application's main-thread executor, so callbacks that arrive on worker threads
     * can touch views.
     */
    private void runOnUiThread(Runnable runnable) {
        application.appExecutors().mainThread().execute(runnable);
    }


    /**
     * Built by initCheckPayHud for the current activity; checkPay shows it while polling and
     * dismisses it afterwards.
     */
    private KProgressHUD checkpayhud;
    private void initCheckPayHud(AppCompatActivity activity) {
        checkpayhud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍等")
                .setDetailsLabel("正在获取支付信息...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Reuses the list and the order and contact numbers stored by the last payment flow, with the
     * default question text.
     */
    public void checkPayAndRecovery(AppCompatActivity activity) {
        checkPayAndRecovery(activity, "亲, 您支付成功了吗? (切勿选错)", imageInfos, payorderno, contactno);
    }

    /**
     * Acts only while canCheck is true and no check is running. It sets checking, rebuilds both
     * HUDs for this activity and shows a dialog that ignores taps outside it. "Paid" clears
     * canCheck and starts checkPay, which leaves checking set until polling ends; "Not paid"
     * clears both flags.
     */
    public void checkPayAndRecovery(final AppCompatActivity activity,
                                    final String content,
                                    final List<ImageInfo> imageInfos,
                                    final String payorderno,
                                    final String contactno) {
        if (canCheck.get() && !checking.get()) {
            this.activity = activity;
            checking.set(true);
            initHud(activity);
            initCheckPayHud(activity);
            ImageRecoverApplication
                    .getInstance()
                    .appExecutors()
                    .mainThread()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
                            dialogBuilder.setTitle("温馨提示");
                            dialogBuilder.setMessage(content);
                            dialogBuilder.setPositiveButton("已经支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    canCheck.set(false);
                                    checkPay(imageInfos, payorderno, contactno);
                                }
                            });
                            dialogBuilder.setNegativeButton("还未支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    canCheck.set(false);
                                    checking.set(false);
                                }
                            });
                            dialogBuilder.setCanceledOnTouchOutside(false);
                            MaterialDialog dialog = dialogBuilder.create();
                            dialog.show();
                        }
                    });


        }

    }

    /**
     * Polls the pay-order-info endpoint for payorderno, making up to 10 attempts with a one-second
     * sleep before each. The loop stops at the first response that has "data", whatever ispay is;
     * an unparsable reply or one without "data" just uses up an attempt. For example, if the first
     * two replies lack data and the third has ispay false, the loop ends after three tries and
     * recovery is skipped.
     */
    private void checkPay(final List<ImageInfo> infos, final String payorderno, final String contactno) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                boolean ispay = false;
                String kefuqq = "";
                String url = "https://api.photorestore.example/recover/img/pay_order_info.action?payorderno="
                        + payorderno;
                ImageRecoverApplication
                        .getInstance()
                        .appExecutors()
                        .mainThread()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                checkpayhud.show();
                            }
                        });
                while (count < 10 && !ispay) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String response = HttpUtil.get(url);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("data")) {
                            ispay = jsonObject.optJSONObject("data").optBoolean("ispay");
                            kefuqq = jsonObject.optJSONObject("data").optString("kefuqq", "");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    count++;
                }
                ImageRecoverApplication
                        .getInstance()
                        .appExecutors()
                        .mainThread()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                checkpayhud.dismiss();
                            }
                        });
                // When payment is confirmed, recovery runs with the values captured by the dialog;
                // otherwise the order's data is marked as received, and a non-empty kefuqq value
                // is shown in a notice dialog.
                if (ispay) {
                    recoverFile(infos, payorderno, contactno);

                } else {
                    recvDataViewDao.setImageDataReciveOver(payorderno);
                    if (!TextUtils.isEmpty(kefuqq)) {
                        final String finalKefuqq = kefuqq;
                        ImageRecoverApplication
                                .getInstance()
                                .appExecutors()
                                .mainThread()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
                                        dialogBuilder.setTitle("温馨提示");
                                        dialogBuilder.setMessage("未查到您的支付信息, 如果您已经支付, 请您联系客服QQ:" + finalKefuqq);
                                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        dialogBuilder.setCanceledOnTouchOutside(false);
                                        MaterialDialog dialog = dialogBuilder.create();
                                        dialog.show();

                                    }
                                });

                    }
                }
                // Cleared after either branch, so the next confirmation dialog can open.
                checking.set(false);
            }
        });

    }

    /**
     * Passes straight to RecvDataViewDao, which owns the saved recovery data.
     */
    public void showRecoveryData(AppCompatActivity activity) {
        recvDataViewDao.showRecoveryData(activity);
    }
}
