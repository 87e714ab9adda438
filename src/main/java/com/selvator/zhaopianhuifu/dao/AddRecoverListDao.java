/*
 * Reports a finished recovery to the server. A lazily created singleton counts the entries in the
 * given directory. It sends that count, with the user id, payment order number and contact number,
 * as one JSON map through HttpManager.
 */
package com.selvator.zhaopianhuifu.dao;

import com.selvator.zhaopianhuifu.http.HttpManager;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.rallavex.gsonlibrary.GsonUtil;

import java.io.File;
import java.util.HashMap;

public class AddRecoverListDao {

    private AddRecoverListDao() {

    }

    private static AddRecoverListDao addRecoverListDao;

    public static AddRecoverListDao getInstance() {

        if (addRecoverListDao == null) {
            synchronized (AddRecoverListDao.class) {
                if (addRecoverListDao == null) {
                    addRecoverListDao = new AddRecoverListDao();
                }
            }
        }
        return addRecoverListDao;
    }

    public void addRecoverList(File backFile, String payorderno, String contactno) {

        // If the path is null or is not a directory, the method returns without sending any
        // request.
        if (backFile != null && backFile.isDirectory()) {
            File[] files = backFile.listFiles();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", ImageRecoverApplication.userid());
            hashMap.put("payorderno", payorderno);
            hashMap.put("contactno", contactno);
            // listFiles returns null if the directory cannot be read, and then an empty string is
            // sent. For example, 12 entries gives a message saying 12 photos were recovered.
            hashMap.put("recoverfiles", files == null ? "" : "已经恢复 " + files.length + " 张照片");
            HttpManager.instance().AddRecoverList(GsonUtil.gson().toJson(hashMap));
        }
    }

}
