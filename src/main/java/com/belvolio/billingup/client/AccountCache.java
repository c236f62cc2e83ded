/*
 * Keeps a short-lived session for the device account of type "com.osp.app.signin" in a JSON file
 * on external storage. saveSession writes the file with an MD5 of the user id, an MD5 of the
 * current account name, and the current time encrypted with the device id as key. validateSession
 * reads the file back through readSavedTime. It accepts the session only when both hashes match
 * and the stored time is under 20 minutes old. Each accepted check rewrites the file, which
 * restarts the window.
 */
package com.belvolio.billingup.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.belvolio.billingup.client.util.Crypto;
import com.belvolio.billingup.client.util.Digest;
import com.belvolio.billingup.client.util.Logger;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class AccountCache {
    private static String filesDir;
    private static AccountCache instance;
    private static final String externalStorageDir = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    private Context context;
    /**
     * Loaded by readSavedTime from aa2 and aa1. writeSessionFile stores aa2 as the MD5 of the
     * account name, so validateSession's emailID matches only when it equals that account name;
     * userId holds the MD5 of the user id.
     */
    private String email;
    private String userId;
    private boolean sessionActive;

    /**
     * The first call creates the instance and keeps its Context; a Context passed in a later call
     * does not replace it.
     */
    public static AccountCache getInstance(Context context) {
        filesDir = context.getFilesDir().getPath();

        if (instance == null) instance = new AccountCache(context);

        return instance;
    }

    private AccountCache(Context context) {
        this.context = context;
        sessionActive = false;
    }

    public boolean validateSession(String userID, String emailID, final String deviceId) {

        // readSavedTime must run first: besides returning the time, it loads the userId and email
        // fields compared below.
        long storedTime = readSavedTime(deviceId);
        
        long presentTime = System.currentTimeMillis();
        boolean isvalidSession = false;
        String accountName = getAccountName();
        String userIdMD5 = Digest.md5(userID);
        String emailIdMD5 = Digest.md5(emailID);

        // A time of 0 covers a missing file, a missing key, a failed decrypt or a parse error; a
        // null account name means no account of the type exists now.
        if (storedTime > 0 && accountName != null) {

            // Example: stored 1,000,000 and present 2,100,000 differ by 1,100,000 ms, under the
            // 1,200,000 ms (20 minute) limit, so the session is valid; at 2,200,000 it has
            // expired.
            if (emailIdMD5.equals(email) && userIdMD5.equals(userId)
                    && (presentTime - storedTime) < 20 * 60 * 1000) {

                Logger.debug("equal email and userID emailId");
                writeSessionFile(userID, deviceId);
                isvalidSession = true;

            } else {

                Logger.debug("not equal email and userID emailId");

            }
        }

        return isvalidSession;
    }

    public long readSavedTime(String deviceId) {

        JSONObject jsonObject = null;
        String savedTime = null;
        JSONParser parser = new JSONParser();

        try {
        		jsonObject = (JSONObject) parser.parse(new FileReader(new File(
                        externalStorageDir, "0418hwir93.json")));
            String aa1 = (String) jsonObject.get("aa1");
            String aa2 = (String) jsonObject.get("aa2");
            String aa3 = (String) jsonObject.get("aa3");

            Logger.debug("USER-ID : " + aa1);
            Logger.debug("E-MAIL-ID : " + aa2);
            Logger.debug("TIME : " + aa3);
            
	        // A missing key returns 0 before the fields are assigned, so they keep any earlier
	        // values.
	        if (aa1 == null || aa2 == null || aa3 == null) {
	        	return 0;
	        }

	        userId = aa1;
	        email = aa2;
	        savedTime = Crypto.decrypt(aa3, deviceId);

	        if (savedTime == null) {
	        	return 0;
	        }

        } catch (FileNotFoundException e) {

            Logger.error("");
            return 0;

        } catch (IOException | ParseException e) {

            Logger.error("");
            return 0;

        }

        // parseLong is outside the try, so decrypted text that is not a decimal number throws
        // NumberFormatException to the caller.
        return Long.parseLong(savedTime);
    }

    public void saveSession(String userID, String deviceId) {

        writeSessionFile(userID, deviceId);
    }

    /**
     * Replaces the whole file. An IOException on write or close is only printed, so callers get no
     * sign of failure.
     */
    private void writeSessionFile(String userID, String deviceId) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("aa1", Digest.md5(userID));
        jsonObject.put("aa2", Digest.md5(getAccountName()));
        jsonObject.put("aa3", Crypto.encrypt(Long.toString(System.currentTimeMillis()), deviceId));
        String jsonString = jsonObject.toJSONString();
        Log.d("XXX", "MD5 jsonString : " + jsonString);

        FileWriter file = null;

        try {

            file = new FileWriter(new File(externalStorageDir, "0418hwir93.json"));
            file.write(jsonString);

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {

                if (file != null) {

                    file.close();

                }

            } catch (IOException ex) {

                ex.printStackTrace();

            }
        }
    }

    
    // For Samsung account
    public String getAccountName() {
        // Returns the name of the first account of this type, or null when there is none.
        String account_name = null;
        AccountManager am = AccountManager.get(context);
        Account[] account_list = am.getAccountsByType("com.osp.app.signin");
        int account_size_actual = account_list.length;
        if (account_size_actual > 0) {
            account_name = account_list[0].name;
        }
        return account_name;
    }

    public boolean hasAccount() {
        AccountManager am = AccountManager.get(context);
        Account[] account_list = am.getAccountsByType("com.osp.app.signin");
        return  account_list.length > 0;
    }

}
