/*
 * Wraps a non-cancelable AlertDialog that shows an order's content and price, collects a numeric
 * contact number and reports the user's choice to a PayDialogCallback. The constructor inflates
 * dialog_pay_info, binds its views, asks ImageRecoverApplication for the customer-service QQ
 * number to fill an optional row, and wires the two buttons. show can be called repeatedly on the
 * same instance to display new values. Neither button closes the dialog itself; the callback
 * receives the dialog and is expected to call dismiss.
 */
package com.selvator.zhaopianhuifu.ui;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvator.zhaopianhuifu.R;
import com.selvator.zhaopianhuifu.itf.Handler;
import com.selvator.zhaopianhuifu.itf.MessageContent;
import com.selvator.zhaopianhuifu.util.PublicUtil;

public class PayDialog {
    private final Activity activity;
    private final PayDialogCallback payDialogCallback;
    private final AlertDialog alertDialog;
    private final TextView tv_pay_orderno;
    private final TextView tv_pay_content;
    private final TextView tv_pay_price;
    private final EditText et_contactno;
    private final LinearLayout ll_cancel_pay;
    private final LinearLayout ll_confirm_pay;

    private LinearLayout ll_qq;
    private TextView tv_qq;

    private volatile String paytitle;
    private volatile String paycontent;
    private volatile String payprice;


    public PayDialog(final Activity activity, PayDialogCallback payDialogCallback) {
        this.activity = activity;
        this.payDialogCallback = payDialogCallback;
        final View pay_dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_info, null);
        // With setCancelable(false), back presses and outside taps do not close the dialog, so
        // only dismiss() does.
        alertDialog = new AlertDialog.Builder(activity)
                .setView(pay_dialog)
                .setCancelable(false)
                .create();
        tv_pay_orderno = pay_dialog.findViewById(R.id.tv_pay_orderno);
        tv_pay_content = pay_dialog.findViewById(R.id.tv_pay_content);
        tv_pay_price = pay_dialog.findViewById(R.id.tv_pay_price);
        et_contactno = pay_dialog.findViewById(R.id.et_contactno);
        ll_cancel_pay = pay_dialog.findViewById(R.id.ll_cancel_pay);
        ll_confirm_pay = pay_dialog.findViewById(R.id.ll_confirm_pay);
        ll_qq = pay_dialog.findViewById(R.id.ll_qq);
        tv_qq = pay_dialog.findViewById(R.id.tv_qq);

        // The handler may run right away on this thread when the number is cached, or later on a
        // network thread. runOnUiThread covers both cases and runs at once if already on the UI
        // thread. The isFinishing check skips updates to a closing activity's views. An empty
        // number hides the row, and a failure is only logged, leaving the row as the layout
        // defines it.
        ImageRecoverApplication.getKefuQQ(new Handler<MessageContent<String>>() {
            @Override
            public void handle(final MessageContent<String> event) {
                if (event.isSuccess()) {
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(event.message())) {
                                    ll_qq.setVisibility(View.GONE);
                                    tv_qq.setText("");
                                } else {
                                    ll_qq.setVisibility(View.VISIBLE);
                                    tv_qq.setText("客服QQ:" + event.message());
                                }
                            }
                        });

                    }
                } else {
                    Log.i("PayDialog", event.errorMsg());
                }
            }
        });

        initClick();
    }

    private void initClick() {
        ll_cancel_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payDialogCallback != null) {
                    payDialogCallback.cancelPay(PayDialog.this);
                }
            }
        });
        ll_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = et_contactno.getText().toString();
                // Only input that PublicUtil.isNumber accepts reaches the callback; otherwise a
                // short toast asks for a correct contact number and the dialog stays open.
                if (!PublicUtil.isNumber(number)) {
                    Toast.makeText(activity.getApplicationContext(), "请填写正确的联系方式!", Toast.LENGTH_SHORT).show();
                } else {
                    if (payDialogCallback != null) {
                        payDialogCallback.payConfirm(PayDialog.this, number);
                    }
                }
            }
        });
    }

    public void show(String paytitle, String paycontent, String payprice) {
        // Dismissing first lets show be called while the dialog is already visible. The views were
        // bound in the constructor, so they can be updated after show.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.show();
        tv_pay_orderno.setText("");
        tv_pay_content.setText(paycontent);
        // Appends the yuan character, so a price of "6" shows as "6元".
        tv_pay_price.setText(payprice + "元");
    }

    public void dismiss() {
        alertDialog.dismiss();
    }


    /**
     * Both methods are called from click listeners on the UI thread and receive this dialog, so
     * the implementation can dismiss it or keep it open.
     */
    public interface PayDialogCallback {
        void cancelPay(PayDialog payDialog);

        void payConfirm(PayDialog payDialog, String contactNo);
    }
}
