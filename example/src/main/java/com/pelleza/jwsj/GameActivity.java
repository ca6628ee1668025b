/*
 * The example game: one Activity that does the host's part and no more. It starts the SDK in
 * onCreate, forwards the lifecycle to it, and offers the game's calls as buttons. Every callback
 * the SDK gives is printed with the prefix "[game]".
 */
package com.pelleza.jwsj;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelleza.net.DialogError;
import com.pelleza.net.HtSyAuthListener;
import com.pelleza.net.HtSyEngine;
import com.pelleza.net.HtSyException;
import com.pelleza.net.HtSyGameInfo;
import com.pelleza.net.HtSySwitchAccountListener;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.net.RequestPermissionListenter;
import com.pelleza.net.YwPayResultListener;
import com.pelleza.sdk.HtSyMoreAccountListener;
import com.pelleza.sdk.base.ctrl.MoreAccountLoginCtrl;
import com.pelleza.sdk.base.data.AccountItem;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends Activity {

    /**
     * Shared with FNGameActivity through static imports, so both hosts report the same role and
     * server.
     */
    static final String ROLE_ID = "r1001", ROLE_NAME = "剑客", SERVER_ID = "1";

    /**
     * Built in onCreate; every lifecycle override and button reaches the SDK through it.
     */
    private HtSyEngine engine;
    /**
     * Grows by one on each successful login callback, with no check for duplicates. The
     * multi-account picker is given this same list.
     */
    private final List<AccountItem> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HtSyGameInfo gameInfo = new HtSyGameInfo();
        gameInfo.gameId = "1001";
        gameInfo.clientSecret = "example-secret";
        // The factory picks the engine from this activity and gameInfo; its platform name is
        // logged to show which one was chosen.
        engine = HtSyEngine.factory(this, gameInfo);
        log("factory: " + engine.getPlatName() + " engine");
        // Runs before the listeners are set and before any button exists, so no SDK call can reach
        // an engine that has not been created.
        engine.onCreate(this);
        // Registered once here; the SDK later reports account switches and payment results through
        // these listeners, not through button return values.
        engine.setSwitchAccountListener(new HtSySwitchAccountListener() {
            @Override
            public void onSwitch() {
                log("onSwitch: account switched");
            }
        });
        engine.setPayResultListener(new YwPayResultListener() {
            @Override
            public void onPaySuccess() {
                log("onPaySuccess");
            }

            @Override
            public void onPayFail(String msg) {
                log("onPayFail: " + msg);
            }

            @Override
            public void onPayCancel() {
                log("onPayCancel");
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A new auth listener is made for each tap, so every login attempt reports through its own
        // callbacks.
        button(layout, "登录", () -> engine.logIn(this, new HtSyAuthListener() {
            @Override
            public void loginCallback(Bundle values) {
                StringBuilder sb = new StringBuilder();
                // Prints every key the SDK returned, each as a space and key=value, e.g. "
                // user_id=42 username=wx_a".
                for (String key : values.keySet()) {
                    sb.append(' ').append(key).append('=').append(values.get(key));
                }
                log("loginCallback:" + sb);
                // Only user_id and username are kept for the picker. Missing keys leave the
                // matching field null.
                AccountItem account = new AccountItem();
                account.suid = values.getString("user_id");
                account.userName = values.getString("username");
                accounts.add(account);
            }

            @Override
            public void onCancel() {
                log("login onCancel");
            }

            @Override
            public void onHtSyException(HtSyException e) {
                log("login onHtSyException: " + e.getMessage());
            }

            @Override
            public void onError(DialogError e) {
                log("login onError: " + e.getMessage());
            }
        }));
        button(layout, "支付", () -> {
            HtSyTradeInfo trade = new HtSyTradeInfo();
            trade.money = "6";
            trade.serverId = SERVER_ID;
            trade.roleId = ROLE_ID;
            trade.roleName = ROLE_NAME;
            trade.productName = "60元宝";
            trade.productDescription = "6元购买60元宝";
            trade.callbackInfo = "order-" + System.currentTimeMillis();
            // The dismiss listener only logs; the payment outcome comes through the
            // YwPayResultListener set in onCreate.
            engine.showPayView(this, trade, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    log("pay view dismissed");
                }
            });
        });
        button(layout, "注销", () -> {
            engine.logOut(this);
            // Logging isLogin right after logOut shows whether the session state dropped at once.
            log("logOut, isLogin=" + engine.isLogin());
        });
        button(layout, "显示悬浮球", () -> engine.showFloatView(this));
        button(layout, "隐藏悬浮球", () -> engine.hideFloatView());
        button(layout, "创建角色", () -> engine.createRoleLog(this, ROLE_ID, ROLE_NAME, SERVER_ID));
        button(layout, "选择服务器", () -> engine.serverLog(this, SERVER_ID));
        button(layout, "角色升级", () -> engine.upgradeRole(this, ROLE_ID, SERVER_ID, 10));
        button(layout, "角色改名", () -> engine.renameRole(this, ROLE_ID, SERVER_ID, ROLE_NAME + "2"));
        // The SDK shows the rationale text and asks the system. In the interactive session, allow
        // and deny answer the system prompt.
        button(layout, "录音权限", () -> engine.checkPermissions(this, Manifest.permission.RECORD_AUDIO, "语音聊天需要录音权限",
                new RequestPermissionListenter() {
                    public void onGranted() { log("permission granted"); }
                    public void onDenied() { log("permission denied"); }
                }));
        button(layout, "加载测试", () -> engine.test());
        // The multi-account picker, over the accounts that logged in during this run.
        button(layout, "多账号", () -> new MoreAccountLoginCtrl(this, accounts, new HtSyMoreAccountListener() {
                    public void onNewAccount() { log("account picker: new account"); }
                    public void onBindAccount(String userName, String uid) { log("account picker: bind " + userName); }
                    public void onDelAccount(String uid) { log("account picker: delete " + uid); }
                    public void onSelected(String loginResult, String uid) { log("account picker: picked " + loginResult); }
                    public void onCancel() { log("account picker: cancel"); }
                }).show());
        // Exit goes through the same path as the back key, so leaving the game always runs the
        // SDK's exit dialog.
        button(layout, "退出", this::onBackPressed);
        setContentView(layout);
    }

    /**
     * Shared with FNGameActivity. Buttons are added in call order, so in a vertical layout they
     * stack top to bottom in the order the calls appear.
     */
    static void button(LinearLayout layout, String text, Runnable action) {
        Button b = new Button(layout.getContext());
        b.setText(text);
        b.setOnClickListener(v -> action.run());
        layout.addView(b);
    }

    /**
     * Launcher sets standard output to auto-flushed UTF-8, so the Chinese labels print intact and
     * appear at once.
     */
    static void log(String text) {
        System.out.println("[game] " + text);
    }

    /**
     * Each override below calls super first and then forwards the same callback to the engine,
     * passing this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        engine.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        engine.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        engine.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        engine.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        engine.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        engine.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        engine.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        engine.onWindowFocusChanged(this, hasFocus);
    }

    /**
     * super is not called, so the back key alone never closes the activity; it closes only when
     * onConfirmExitApp finishes it.
     */
    @Override
    public void onBackPressed() {
        // The SDK shows its own exit dialog; its confirm comes back here.
        engine.onBackPressed(this, new HtSyEngine.ExitAppCallback() {
            @Override
            public void onConfirmExitApp(Activity activity) {
                log("onConfirmExitApp: the game exits");
                activity.finish();
            }
        });
    }
}
