/*
 * Keeps one pending recovery order (an image list, an order number and a contact number) in a file
 * under the app's private files directory so that it survives restarts. saveImageData serializes
 * it with Java object streams, setImageDataReciveOver deletes the file, and showRecoveryData reads
 * it back and passes it to PayViewDao.checkPayAndRecovery. The file's existence is the only flag
 * that an order is pending. canRecovery checks for it and, when it is present, also calls
 * setCanCheck(true) on the shared PayViewDao.
 */
package com.selvator.zhaopianhuifu.dao;

import android.support.v7.app.AppCompatActivity;

import com.selvator.zhaopianhuifu.entity.ImageInfo;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class RecvDataViewDao {

    /**
     * singleton
     */
    private static RecvDataViewDao instance;
    private PayViewDao payViewDao;

    private RecvDataViewDao(PayViewDao payViewDao) {
        this.payViewDao = payViewDao;
    }

    /**
     * The PayViewDao argument is used only on the first call; later calls return the existing
     * instance and ignore what they pass.
     */
    public static RecvDataViewDao getInstance(PayViewDao payViewDao) {
        if (instance == null) {
            synchronized (RecvDataViewDao.class) {
                if (instance == null) {
                    instance = new RecvDataViewDao(payViewDao);
                }
            }
        }
        return instance;
    }

    public void saveImageData(List<ImageInfo> infos, String payorderno, String contactno) {
        RecvData recvData = new RecvData(infos, payorderno, contactno);
        // Four methods build this same path string by hand, so changing it in one place but not
        // the others would leave a saved order that is never found or cleared.
        String path = ImageRecoverApplication.getContext().getFilesDir().getAbsolutePath()
                + File.pathSeparator + "nodelete.data";
        saveRecvData(recvData, path);
    }

    public void setImageDataReciveOver(String payorderno) {
        String path = ImageRecoverApplication.getContext().getFilesDir().getAbsolutePath()
                + File.pathSeparator + "nodelete.data";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public void showRecoveryData(AppCompatActivity activity) {
        if (canRecovery(activity)) {
            String path = ImageRecoverApplication.getContext().getFilesDir().getAbsolutePath()
                    + File.pathSeparator + "nodelete.data";
            RecvData recvData = getRecivData(path);
            if (recvData != null) {
                List<ImageInfo> infos = recvData.infos;
                String payorderno = recvData.payorderno;
                String contactno = recvData.contactno;
                // The prompt asks the user whether this unhandled order has already been paid, and
                // the saved images, order number and contact number go along so PayViewDao can
                // continue the recovery.
                payViewDao.checkPayAndRecovery(activity, "亲, 有个订单还未处理, 您是否已经支付? (切勿选错)", infos, payorderno, contactno);
            }
        }
    }

    private void saveRecvData(RecvData recvData, String path) {
        File file = new File(path);
        try {
            // The stream is opened without append, so each save replaces any earlier pending order
            // rather than adding to it.
            FileOutputStream out = new FileOutputStream(file);
            ObjectOutputStream objOut = new ObjectOutputStream(out);
            // ImageInfo and the list's class must be serializable too; otherwise writeObject
            // throws NotSerializableException, an IOException, so the failure is only printed and
            // the caller is not told.
            objOut.writeObject(recvData);
            objOut.flush();
            objOut.close();
            System.out.println("write object success!");
        } catch (IOException e) {
            System.out.println("write object failed");
            e.printStackTrace();
        }
    }

    private RecvData getRecivData(String path) {
        Object temp = null;
        File file = new File(path);
        try {
            FileInputStream in = new FileInputStream(file);
            ObjectInputStream objIn = new ObjectInputStream(in);
            temp = objIn.readObject();
            objIn.close();
            System.out.println("read object success!");
        } catch (IOException e) {
            System.out.println("read object failed");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Yields null when the file is missing or cannot be read, and showRecoveryData treats that
        // as nothing to recover.
        return (RecvData) temp;
    }

    private boolean canRecovery(AppCompatActivity activity) {
        boolean res = true;
        String path = ImageRecoverApplication.getContext().getFilesDir().getAbsolutePath()
                + File.pathSeparator + "nodelete.data";
        File file = new File(path);
        if (file.exists()) {
            payViewDao.setCanCheck(true);
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Serialized snapshot of a pending order whose package-private fields are read directly by
     * showRecoveryData. Changing these fields alters the serialized form, and a file saved before
     * such a change may then fail to read back.
     */
    public static class RecvData implements Serializable {
        List<ImageInfo> infos;
        String payorderno;
        String contactno;

        public RecvData(List<ImageInfo> infos, String payorderno, String contactno) {
            this.infos = infos;
            this.payorderno = payorderno;
            this.contactno = contactno;
        }
    }
}
