/*
 * Stores SDK data as ciphered text files on external storage and reads it back. It covers generic
 * cache entries named by an MD5 of their key, per-account records under an MD5-named folder, and
 * in-app purchase orders grouped by pay type. Every public read and write first needs the
 * external-storage permission and a mounted card; without them it returns false, an empty string
 * or null. Writes pass content through encodeContent and store UTF-8 bytes, while reads gather
 * UTF-8 text in 512-byte chunks and pass it through decodeContent. Reading the account folder also
 * moves its per-account files into KeyValueStore through migrateLegacyFiles.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.runtime.PermissionUtils;
import com.welnemex.sdk.core.config.AppConfig;
import com.welnemex.sdk.core.userinfo.KeyValueStore;
import com.welnemex.sdk.core.util.ContentCipher;
import com.welnemex.sdk.frame.IConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * Sd Card File Helper
 *
 */
public class SdCardFileHelper {
	
	/**
	 * Tag passed to the CustomLog and BlackLog calls in this class.
	 */
	private static final String LOG_TAG = "SdCardFileHelper";

    /**
     * Save Encoded File
     */
    public static boolean writeEncodedFile(Context context, File file, String content) {
        // A null file or null or empty content returns false before any storage check, so an empty
        // string is never written.
        if (content == null || file == null || TextUtils.isEmpty(content)) {
            return false;
        }
        boolean result = false;
        FileOutputStream outputStream = null;
        // Both the runtime permission and the MEDIA_MOUNTED state must hold; otherwise result
        // stays false and the file is left untouched.
        if (PermissionUtils.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (!file.exists()) {
                // The result of mkdirs is ignored, so a folder that could not be created shows up
                // as an exception from FileOutputStream below.
                file.getParentFile().mkdirs();
            }
            try {
                // Opening the stream truncates any existing file, so new content replaces the old
                // content rather than appending to it.
                outputStream = new FileOutputStream(file);
                String encodedContent = encodeContent(content);
                outputStream.write(encodedContent.getBytes("utf-8"));
                outputStream.flush();
                result = true;
            } catch (Exception ex) {
                // Any I/O or encoding failure is printed and leaves result false; the finally
                // block still closes the stream.
                ex.printStackTrace();
            } finally {
                StreamUtils.closeStream(outputStream);
            }
        }
        return result;
    }

    /**
     * Save Cache Content
     */
    public static boolean saveCacheContent(Context context, String key, String content) {
        // An empty key is rejected because the key is hashed into the file name.
        if (content == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return false;
        }
        boolean result = false;
        FileOutputStream outputStream = null;
        if (PermissionUtils.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The file is named by the MD5 of the key inside the SDK storage dir, so
            // getCacheContent and clearCacheContent find the same file from the same key.
            File cacheFile = new File(AppConfig.getSdkStorageDir(), Encryption.encodeMD5(key));
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
            }
            try {
                outputStream = new FileOutputStream(cacheFile);
                String encodedContent = encodeContent(content);
                outputStream.write(encodedContent.getBytes("utf-8"));
                outputStream.flush();
                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                StreamUtils.closeStream(outputStream);
            }
        }
        return result;
    }

    /**
     * 데이터 조회
     *
     */
    public static String getCacheContent(Context context, String key) {
        // An empty string is returned for a null context, an empty key, a missing permission,
        // unmounted storage, or a missing or empty file.
        String result = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return result;
        }
        String resultString = "";
        if (PermissionUtils.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cacheFile = new File(AppConfig.getSdkStorageDir(), Encryption.encodeMD5(key));
            if (cacheFile.exists() && cacheFile.isFile()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(cacheFile);
                    int length = 0;
                    byte[] buffer = new byte[512];
                    // read returns -1 only at end of stream, so the loop appends every chunk of
                    // the file to resultString.
                    while((length = inputStream.read(buffer)) > -1) {
                        resultString += new String(buffer, 0, length, "utf-8");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    StreamUtils.closeStream(inputStream);
                }
            }
        }
        if (!TextUtils.isEmpty(resultString)) {
            // Decoding is attempted only when something was read, and whatever
            // ContentCipher.decrypt gives is returned as is.
            result = decodeContent(resultString);
        }
        return result;
    }

    /**
     * 데이터 삭제
     *
     */
    public static boolean clearCacheContent(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        // This is logged before the permission check, so it appears even when nothing is deleted.
        BlackLog.showLogD("clear content from sd card file called");
        if (PermissionUtils.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                File cacheFile = new File(AppConfig.getSdkStorageDir(), Encryption.encodeMD5(key));
                if (cacheFile.exists()) {
                    // Returns delete()'s own result; a missing file, a missing permission or an
                    // exception all give false.
                    return cacheFile.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 계정 정보 확인
     *
     */
    public static String getAccountContent(Context context, String accountId) {
        String result = "";
        if (context == null) {
            return result;
        }
        String resultString = "";
        FileInputStream inputStream = null;
        if (PermissionUtils.isExternalPermissionGranted(context)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String fileName = IConfig.getSdkAccountInfoFileName();
                String fileNameMd5 = Encryption.encodeMD5(fileName);
                // With no accountId the path is the shared folder, the MD5 of the account file
                // name. With an accountId it is that folder plus the MD5 of the id, the same path
                // saveAccountContent writes.
                String accountTag = fileNameMd5;
                if (!TextUtils.isEmpty(accountId)) {
                    accountTag = fileNameMd5 + File.separator + Encryption.encodeMD5(accountId);
                }
                File cacheFolder = new File(AppConfig.getSdkStorageDir(), accountTag);
                // A directory path is the case for an empty accountId once any account has been
                // saved. Its files are migrated but resultString stays empty, so the method
                // returns "".
                if (cacheFolder.exists() && cacheFolder.isDirectory()) {
                    migrateLegacyFiles(context, cacheFolder);
                } else if (cacheFolder.exists() && cacheFolder.isFile()) {
                    try {
                        inputStream = new FileInputStream(cacheFolder);
                        int length = 0;
                        byte[] buffer = new byte[512];
                        while((length = inputStream.read(buffer)) > -1) {
                            resultString += new String(buffer, 0, length, "utf-8");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        StreamUtils.closeStream(inputStream);
                    }
                }
            }
        } else {
            // Only a missing permission is logged; an unmounted card returns "" without a log
            // entry.
            CustomLog.showLogE(LOG_TAG, "getAccountContent Is No Permission");
        }
        if (!TextUtils.isEmpty(resultString)) {
            result = decodeContent(resultString);
        }
        return result;
    }

    /**
     * Save Account Content
     */
    public static boolean saveAccountContent(Context context, String accountId, String token, String timeStamp) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return false;
        }
        // The record layout is timestamp||accountId||token, and with no timeStamp the current time
        // in milliseconds is used. For example, timeStamp "1000", accountId "a" and token "t" give
        // "1000||a||t". A null token is written as the text "null".
        String contents = TextUtils.isEmpty(timeStamp) ? new Date().getTime() + "||" + accountId + "||" + token : timeStamp + "||" + accountId + "||" + token;
        boolean result = false;
        FileOutputStream outputStream = null;
        if (PermissionUtils.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String fileName = IConfig.getSdkAccountInfoFileName();
            // The path is MD5(account file name)/MD5(accountId), so each account has its own file
            // inside the shared folder.
            String fileNameMd5 = Encryption.encodeMD5(fileName) + File.separator + Encryption.encodeMD5(accountId);
            File accountFile = new File(AppConfig.getSdkStorageDir(), fileNameMd5);
            if (!accountFile.exists()) {
                accountFile.getParentFile().mkdirs();
            }
            try {
                outputStream = new FileOutputStream(accountFile);
                String encodedContent = encodeContent(contents);
                outputStream.write(encodedContent.getBytes("utf-8"));
                outputStream.flush();
                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                StreamUtils.closeStream(outputStream);
            }
        }
        return result;
    }

    /**
     * Deletes the file of one account only; an empty accountId returns false, so the shared folder
     * itself is never removed here.
     */
    public static boolean clearAccountContent(Context context, String accountId) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return false;
        }
        BlackLog.showLogD(LOG_TAG, "clear content from sd card account = " + accountId);
        if (PermissionUtils.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                String fileName = IConfig.getSdkAccountInfoFileName();
                String fileNameMd5 = Encryption.encodeMD5(fileName) + File.separator + Encryption.encodeMD5(accountId);
                File accountFile = new File(AppConfig.getSdkStorageDir(), fileNameMd5);
                if (accountFile.exists()) {
                    return accountFile.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Moves the account files of an old folder layout into the key-value store
     *
     */
    private static void migrateLegacyFiles(Context context, File folder) {
        // Each entry is read and decoded. Entries that are not regular files, are empty or decode
        // to empty are skipped by the continue checks below.
        for (File oldFile : folder.listFiles()) {
            String resultString = "";
            if (oldFile.isFile()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(oldFile);
                    int length = 0;
                    byte[] buffer = new byte[512];

                    while((length = fis.read(buffer)) > -1) {
                        resultString += new String(buffer, 0, length, "utf-8");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    StreamUtils.closeStream(fis);
                }
            }

            if (TextUtils.isEmpty(resultString)) {
                continue;
            }
            resultString = decodeContent(resultString);
            if (TextUtils.isEmpty(resultString)) {
                continue;
            }
            // Parts follow saveAccountContent's layout. String.split drops trailing empty strings,
            // so "1000||a||" yields two parts and token becomes "".
            String[] infos = resultString.split("\\|\\|");
            long oldTimeStamp = Long.parseLong(infos[0]);
            String accountId = infos[1];
            String token;
            if (infos.length == 3) {
                token = infos[2];
            } else {
                token = "";
            }

            if (!TextUtils.isEmpty(accountId)) {
                if (KeyValueStore.getInstance(context).contains(accountId)) {
                    // A stored entry is overwritten only if the file's timestamp is newer than the
                    // stored one and younger than 28 days (28*24*3600 = 2,419,200 seconds). The
                    // stored timestamp must parse as a long.
                    if (Long.parseLong(KeyValueStore.getInstance(context).getTimeStamp(accountId)) < oldTimeStamp && (((new Date().getTime() - oldTimeStamp) / 1000) < (28 * 24 * 3600))) {
                        KeyValueStore.getInstance(context).update(accountId, Base64.encode(token.getBytes()), "" + (oldTimeStamp));
                    }
                } else {
                    // An id that is not yet in the store is inserted whatever the file's age.
                    KeyValueStore.getInstance(context).insert(accountId, Base64.encode(token.getBytes()), "" + (oldTimeStamp));
                }

                // A file older than 28 days is rewritten with an empty token and its original
                // timestamp, so the token is dropped while the age is kept. For example, a
                // 30-day-old "ts||id||tok" is first inserted into the store, then rewritten as
                // "ts||id||". An age of exactly 2,419,200 seconds fails both the update check and
                // this one.
                if (((new Date().getTime() - oldTimeStamp) / 1000) > (28 * 24 * 3600)) {
                    saveAccountContent(context, accountId, "", "" + oldTimeStamp);
                }
            }
        }
    }

    /**
     * Saves an IAB order to external storage
     */
    public static boolean saveIabOrder(Context context, String sdkOrderId, String iabOrderContent, String payType) {
        if (context == null || TextUtils.isEmpty(sdkOrderId)) {
            return false;
        }
        boolean result = false;
        String fileName;
        // payType must be non-null, since switching on a null String throws NullPointerException.
        // Any value other than "onestore", "google" included, uses the Google order file name.
        switch (payType) {
            case "onestore":
                fileName = IConfig.getSdkOneStoreOrderFileName();
                break;
            case "google":
            default:
                fileName = IConfig.getSdkGoogleOrderFileName();
                break;
        }
        FileOutputStream outputStream = null;
        if (PermissionUtils.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // '/' in the ciphered id is replaced by '_' so it is not read as a path separator, and
            // getIabOrders reverses this to recover the id. Orders live under the app storage dir,
            // not the SDK one.
            String fileNameMd5 = Encryption.encodeMD5(fileName) + File.separator + encodeContent(sdkOrderId).replace('/', '_');
            File orderFile = new File(AppConfig.getAppStorageDir(context), fileNameMd5);
            if (!orderFile.exists()) {
                orderFile.getParentFile().mkdirs();
            }
            try {
                outputStream = new FileOutputStream(orderFile);
                String encodedContent = encodeContent(iabOrderContent);
                outputStream.write(encodedContent.getBytes("utf-8"));
                outputStream.flush();
                // Logs the plain order id and content after a successful write.
                BlackLog.showLogW(LOG_TAG, "saveIabOrder -> SDK_ORDER_ID = " + sdkOrderId + " IAB_ORDER_CONTENT = " + iabOrderContent + " PAY_TYPE = " + payType);
                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                StreamUtils.closeStream(outputStream);
            }
        }
        return result;
    }

    public static HashMap<String, String> getIabOrders(Context context, String payType) {
        // Returns null rather than an empty map when context is null, storage is unavailable, the
        // folder is missing or no file yields content.
        if (context == null) {
            return null;
        }
        String fileName;
        switch (payType) {
            case "onestore":
                fileName = IConfig.getSdkOneStoreOrderFileName();
                break;
            case "google":
            default:
                fileName = IConfig.getSdkGoogleOrderFileName();
                break;
        }
        if (PermissionUtils.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String fileNameMd5 = Encryption.encodeMD5(fileName);
            File orderFolder = new File(AppConfig.getAppStorageDir(context), fileNameMd5);
            if (orderFolder.exists() && orderFolder.isDirectory()) {
                File orderFiles[] = orderFolder.listFiles();
                String sdkOrderId = "";
                String iabOrderContent = "";
                HashMap<String, String> orderArray = new HashMap<>();
                for (File file : orderFiles) {
                    // Reverses saveIabOrder's naming: '_' becomes '/' again, then decodeContent
                    // gives the order id, which getIabOrder re-encodes to find the same file.
                    sdkOrderId = file.getName().replace('_', '/');
                    sdkOrderId = decodeContent(sdkOrderId);
                    iabOrderContent = getIabOrder(context, sdkOrderId, payType);
                    if(!TextUtils.isEmpty(iabOrderContent))
                        orderArray.put(sdkOrderId, iabOrderContent);
                }
                // Orders whose content reads back empty are left out of the map; if none remain,
                // the method falls through to null.
                if (orderArray.size() > 0) {
                    return orderArray;
                }
            }
        }
        return null;
    }

    private static String getIabOrder(Context context, String sdkOrderId, String payType) {
        if (context == null) {
            return "";
        }
        String result = "";
        String fileName;
        switch (payType) {
            case "onestore":
                fileName = IConfig.getSdkOneStoreOrderFileName();
                break;
            case "google":
            default:
                fileName = IConfig.getSdkGoogleOrderFileName();
                break;
        }
        String resultString = "";
        FileInputStream inputStream = null;
        if (PermissionUtils.isExternalPermissionGranted(context)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String fileNameMd5 = Encryption.encodeMD5(fileName);
                String orderPath = fileNameMd5;
                // An empty order id leaves the path at the folder itself, which fails the isFile
                // check and yields "".
                if (!TextUtils.isEmpty(sdkOrderId)) {
                    orderPath = fileNameMd5 + File.separator + encodeContent(sdkOrderId).replace('/', '_');
                }
                File orderFile = new File(AppConfig.getAppStorageDir(context), orderPath);
                if (orderFile.exists() && orderFile.isFile()) {
                    try {
                        inputStream = new FileInputStream(orderFile);
                        int length = 0;
                        byte[] buffer = new byte[512];

                        while((length = inputStream.read(buffer)) > -1) {
                            resultString += new String(buffer, 0, length, "utf-8");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        StreamUtils.closeStream(inputStream);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(resultString)) {
            // Decoding happens only when the file had content, and only then is the order logged.
            resultString = decodeContent(resultString);
            result = resultString;
            BlackLog.showLogW(LOG_TAG, "getIabOrder -> SDK_ORDER_ID = " + sdkOrderId + " IAB_ORDER_CONTENT = " + resultString + " PAY_TYPE = " + payType);
        }
        return result;
    }

    private static String decodeContent(String content) {
        // Returns null, not "", for empty input; a new ContentCipher is made on every call.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ContentCipher cipher = new ContentCipher();
        return cipher.decrypt(content);
    }

    private static String encodeContent(String content) {
        // Returns null for empty input, otherwise the result of ContentCipher.encrypt from a fresh
        // instance.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ContentCipher cipher = new ContentCipher();
        return cipher.encrypt(content);
    }
}
