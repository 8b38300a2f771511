/*
 * Stand-in for the TapTap sign-in service, which is not rebuilt here. A plain dialog, worded in the
 * language last set, asks for the TapTap account: its name, and the real name and ID number that
 * its profile holds. Signing in answers the account's id and name with the permissions asked; an
 * empty client id or a cancelled dialog is refused. It keeps the signed-in account and a code that
 * vouches for its real-name data, which the anti-addiction screens ask for.
 */
package com.tds.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TapSignIn {
    private static final String[][] PROMPTS = {
            {"使用 TapTap 登录", "TapTap 昵称", "真实姓名", "身份证号", "登录", "取消"},
            {"Sign in with TapTap", "TapTap name", "Real name", "ID number", "Sign in", "Cancel"},
            {"使用 TapTap 登入", "TapTap 暱稱", "真實姓名", "身分證號", "登入", "取消"}};

    public interface Listener {
        void onSignedIn(Account account);

        void onRefused(String reason);
    }

    public static class Account {
        public final String id;
        public final String name;
        public String clientId;
        public String realName;
        public String idCard;
        public String code;
        public String[] permissions;

        Account(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static int language;
    private static Account signedIn;

    /**
     * 0 Simplified Chinese, 1 English, 2 Traditional Chinese; others fall back to the first.
     */
    public static void setLanguage(int lang) {
        language = lang >= 0 && lang < PROMPTS.length ? lang : 0;
    }

    public static void signIn(Activity activity, final String clientId, final String[] permissions,
                              final Listener listener) {
        if (TextUtils.isEmpty(clientId)) {
            listener.onRefused("invalid client id");
            return;
        }
        String[] prompt = PROMPTS[language];
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(form, prompt[1], "name");
        final EditText realName = field(form, prompt[2], "realName");
        final EditText idCard = field(form, prompt[3], "idCard");
        new AlertDialog.Builder(activity)
                .setTitle(prompt[0])
                .setView(form)
                .setCancelable(false)
                .setPositiveButton(prompt[4], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String accountName = name.getText().toString().trim();
                        if (accountName.isEmpty()) {
                            listener.onRefused("no account");
                            return;
                        }
                        Account account = accounts.get(accountName);
                        if (account == null) {
                            account = new Account("tap" + (accounts.size() + 10001), accountName);
                            accounts.put(accountName, account);
                        }
                        if (realName.length() > 0 && idCard.length() > 0) {
                            account.realName = realName.getText().toString().trim();
                            account.idCard = idCard.getText().toString().trim();
                            account.code = UUID.randomUUID().toString();
                        }
                        account.clientId = clientId;
                        account.permissions = permissions;
                        signedIn = account;
                        System.out.println("TapTap sign-in stand-in: " + account.name + " (" + account.id + ")");
                        listener.onSignedIn(account);
                    }
                })
                .setNegativeButton(prompt[5], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRefused("cancelled");
                    }
                })
                .show();
    }

    /**
     * The account signed in to that game, when its profile holds real-name data; else null.
     */
    public static Account identifyInfo(String clientId) {
        Account account = signedIn;
        if (account == null || account.code == null || !account.clientId.equals(clientId)) return null;
        return account;
    }

    /**
     * The account whose real-name data the code vouches for, or null for a code never issued.
     */
    public static Account accountOfCode(String code) {
        for (Account account : accounts.values()) {
            if (account.code != null && account.code.equals(code)) return account;
        }
        return null;
    }

    private static EditText field(LinearLayout form, String hint, String tag) {
        EditText field = new EditText(form.getContext());
        field.setHint(hint);
        field.setTag(tag);
        form.addView(field);
        return field;
    }
}
