/*
 * Keeps remembered accounts and passwords in a JSON file, plus the last-used account, password and
 * save flag in shared preferences through RUtils. The file holds a JSON array of one-key objects
 * mapping account to password, with the most recently added account last. getLoginInfo parses the
 * file and listToJSon writes it back. Adding, deleting and lookup each read the whole file, work
 * on the list in memory and, when they change it, rewrite the whole file. getLastLoginInfo prefers
 * the preferences entry and falls back to the last list item.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地账号记录的读写工具类
 */
public class LoginInfoUtils {

    /** 账号记录含密码，只存于本应用的私有目录，其他应用读不到 */
    private static File accountFile() {
        // The file is resolved through BaseInfo.gContext, so that context must be set before any
        // method here reads or writes the file.
        return new File(BaseInfo.gContext.getFilesDir(), "accounts.txt");
    }

    /**
     * Joins all lines into one string, dropping line breaks, then parses it. A missing or
     * unreadable file is logged and gives an empty list, not an exception.
     */
    public static List<LoginInfo> getLoginInfoFormSDCard() {
        String str = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(accountFile()));
            String line = "";
            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            str = buffer.toString();
            reader.close();
        } catch (Exception e) {
            Log.e("gamesdk", e.getMessage().toString());
            Log.e("gamesdk", accountFile() + " is not exists getLoginInfoFormSDCard()");
        }
        if (!TextUtils.isEmpty(str)) {
            return getLoginInfo(str);
        }
        return new ArrayList<LoginInfo>();

    }

    public static void addLoginInfoToSDCard(Context mContext, String account, String password, boolean isSavePassword) {
        // Returns early when account, password and save flag all match the stored preferences, so
        // logging in again with unchanged details skips the file rewrite.
        if (account.equals(RUtils.getStringKeyForValue(mContext, "fendatro_account"))
                && password.equals(RUtils.getStringKeyForValue(mContext, "fendatro_password"))
                && isSavePassword == RUtils.getStringKeyForBoolValue(mContext, "fendatro_issave").booleanValue()) {
            return;
        }
        RUtils.setSharePreferences(mContext, "fendatro_account", account);
        RUtils.setSharePreferences(mContext, "fendatro_password", password);
        RUtils.setSharePreferences(mContext, "fendatro_issave", isSavePassword);

        List<LoginInfo> listFrom;
        // getStrFormSDCard returns an empty string, never null, when the file is missing, so the
        // else branch does not run. getLoginInfo then fails to parse the empty string and returns
        // an empty list.
        String accounts = getStrFormSDCard();

        if (accounts != null) {
            listFrom = getLoginInfo(accounts);
        } else {
            listFrom = new ArrayList<LoginInfo>();
        }

        List<LoginInfo> mList = new ArrayList<LoginInfo>();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setU(account);
        loginInfo.setP(password);
        mList.add(loginInfo);

        // Removes an existing entry for this account so the re-added one ends up last, which is
        // where getLastLoginInfo's fallback looks.
        for (int i = 0; i < listFrom.size(); i++) {
            if (listFrom.get(i).getU().equals(account)) {
                listFrom.remove(i);
            }
        }
        listFrom.addAll(mList);

        String listIn = listToJSon(listFrom);

        addStrToSDCard(listIn);

    }


    /**
     * Removes the first entry for the account. If it is the account held in preferences, the
     * stored account and password are cleared too.
     */
    public static void delAccountFormSDCard(String account) {
        Log.i("gamesdk", "account : " + account);
        String str = getStrFormSDCard();

        List<LoginInfo> loginInfo = null;

        if (!TextUtils.isEmpty(str)) {
            loginInfo = getLoginInfo(str);
        }
        // loginInfo stays null only when the file is empty or missing, and then nothing is
        // written. Otherwise the file is rewritten even if no entry matched.
        if (loginInfo == null) {
            return;
        }

        for (int i = 0; i < loginInfo.size(); i++) {
            if (loginInfo.get(i).getU().equals(account)) {
                Log.i("gamesdk", "for account : " + account);
                deleLastAccount(account);
                loginInfo.remove(i);
                break;
            }
        }
        String jsn = listToJSon(loginInfo);
        addStrToSDCard(jsn);

    }

    public static boolean isHaveAccountFormSDCard(String account) {
        Log.i("gamesdk", "account : " + account);
        String str = getStrFormSDCard();
        List<LoginInfo> loginInfo = null;

        if (!TextUtils.isEmpty(str)) {
            loginInfo = getLoginInfo(str);
        } else {
            return false;
        }

        for (int i = 0; i < loginInfo.size(); i++) {
            if (loginInfo.get(i).getU().equals(account)) {
                Log.i("gamesdk", "for account : " + account);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears only account and password and leaves the save flag. getLastLoginInfo's empty check
     * then falls through to the list.
     */
    private static void deleLastAccount(String account) {
        if (account.equals(RUtils.getStringKeyForValue(BaseInfo.gContext, "fendatro_account"))) {
            Log.i("gamesdk", "account.equals(FENDATRO_ACCOUNT)");
            RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_account", "");
            RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_password", "");
        }
    }

    private static String getStrFormSDCard() {
        String str = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(accountFile()));
            String line = "";
            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            str = buffer.toString();
            reader.close();
        } catch (Exception e) {
            Log.e("gamesdk", e.getMessage().toString());
            Log.e("gamesdk", accountFile() + " is not exists");
        }
        return str;
    }

    /**
     * Overwrites the whole file because FileOutputStream is opened without append. getBytes uses
     * the platform default charset, as FileReader does when reading.
     */
    private static void addStrToSDCard(String str) {
        try {
            FileOutputStream out = new FileOutputStream(accountFile());
            out.write(str.getBytes());
            out.close();
        } catch (Exception e) {
            Log.e("gamesdk", e.getMessage().toString());
            e.printStackTrace();
        }
    }

    /**
     * Each key of each array element becomes one entry, so an object with several keys yields
     * several entries, in the order names() returns. If parsing fails partway, the entries already
     * read are kept.
     */
    static List<LoginInfo> getLoginInfo(String accounts) {
        LoginInfo loginInfo;
        List<LoginInfo> list = new ArrayList<LoginInfo>();
        try {
            JSONArray array = new JSONArray(accounts);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJson = array.getJSONObject(i);
                JSONArray nameJson = itemJson.names();
                if (nameJson != null) {
                    // 每个键为账号，值为密码
                    for (int k = 0; k < nameJson.length(); k++) {
                        loginInfo = new LoginInfo();
                        String key = nameJson.getString(k);
                        String value = itemJson.getString(key);
                        loginInfo.setU(key);
                        loginInfo.setP(value);
                        list.add(loginInfo);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("gamesdk", e.getMessage().toString());
            Log.e("gamesdk", "get infomap exception , e : " + e);
        }
        return list;
    }

    /**
     * Writes each entry as its own one-key object, the reverse of getLoginInfo. If put throws, the
     * empty object is still appended.
     */
    private static String listToJSon(List<LoginInfo> list) {
        JSONObject object = null;
        JSONArray array = new JSONArray();

        for (int i = 0; i < list.size(); i++) {
            object = new JSONObject();
            try {
                object.put(list.get(i).getU(), list.get(i).getP());
            } catch (JSONException e) {
                Log.e("gamesdk", e.getMessage().toString());
                e.printStackTrace();
            }
            array.put(object);
        }

        return array.toString();
    }

    /**
     * When both account and password are in preferences, returns that account, with the password
     * only if the save flag is set and an empty password otherwise. If not, returns the list's own
     * last element, or an empty LoginInfo when the list is null or empty.
     */
    public static LoginInfo getLastLoginInfo(Context mContext, List<LoginInfo> loginInfo) {

        LoginInfo lastLoginInfo = new LoginInfo();
        String account = RUtils.getStringKeyForValue(mContext, "fendatro_account");
        String password = RUtils.getStringKeyForValue(mContext, "fendatro_password");
        boolean isSavePassword = RUtils.getStringKeyForBoolValue(mContext, "fendatro_issave");

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            lastLoginInfo.setU(account);
            if (isSavePassword) {
                lastLoginInfo.setP(password);
            } else {
                lastLoginInfo.setP("");
            }
        } else if (loginInfo != null && loginInfo.size() > 0) {
            lastLoginInfo = loginInfo.get(loginInfo.size() - 1);
        }

        return lastLoginInfo;
    }


}
