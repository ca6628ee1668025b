/*
 * The example game as the FN aggregator runs it (Launcher's argument fn): the FN host stand-in loads
 * FNAdapterHuoTun and FNSecialAdapterHuoTun, inits them, gets this activity's lifecycle, and offers the
 * host's calls as buttons. Every event the adapter gives back is printed with the prefix "[fn]".
 */
package com.pelleza.jwsj;

import static com.pelleza.jwsj.GameActivity.ROLE_ID;
import static com.pelleza.jwsj.GameActivity.ROLE_NAME;
import static com.pelleza.jwsj.GameActivity.SERVER_ID;
import static com.pelleza.jwsj.GameActivity.button;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.host.FNHost;

public class FNGameActivity extends Activity {

    /**
     * Built in onCreate; every lifecycle override below reaches the adapter through it, so
     * onCreate must finish first.
     */
    private FNHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The anonymous subclass only overrides onEvent, so each adapter event is printed and
            // nothing else is done with it.
            host = new FNHost("com.lanvelor.fnsdk.platform.FNAdapterHuoTun", "com.lanvelor.fnsdk.platform.FNSecialAdapterHuoTun") {
                @Override
                protected void onEvent(String event) {
                    System.out.println("[fn] " + event);
                }
            };
        } catch (Exception e) {
            // A failure to build the host, such as a missing adapter class, stops the activity
            // from starting, so it never runs with a null host.
            throw new IllegalStateException(e);
        }
        // Initialised before any button exists, so every button press works on an initialised
        // host.
        host.init(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        button(layout, "登录", () -> host.login(this));
        button(layout, "注销", () -> host.logout(this));
        button(layout, "切换账号", () -> host.switchUser(this));
        button(layout, "支付", () -> {
            SsjjFNProduct product = new SsjjFNProduct();
            // Before login host.user is null, so the order carries an empty uid instead of
            // throwing.
            product.uid = host.user == null ? "" : host.user.uid;
            product.serverId = SERVER_ID;
            product.roleId = ROLE_ID;
            product.productName = "60元宝";
            product.price = "6";
            // The millisecond clock makes each tap's order string different, so repeated payments
            // do not share one.
            product.callbackInfo = "order-" + System.currentTimeMillis();
            host.pay(this, product);
        });
        // Like the pay button, it sends an empty name when no user has logged in.
        button(layout, "选择服务器", () -> host.adapter.logSelectServer("1", host.user == null ? "" : host.user.name, SERVER_ID));
        button(layout, "创建角色", () -> host.adapter.logCreateRole(ROLE_ID, ROLE_NAME, SERVER_ID, "一区"));
        button(layout, "角色升级", () -> host.adapter.logRoleLevel("10", SERVER_ID));
        button(layout, "角色改名", () -> {
            SsjjFNParams params = new SsjjFNParams();
            params.put("roleId", ROLE_ID);
            params.put("serverId", SERVER_ID);
            params.put("roleName", ROLE_NAME + "2");
            // Role rename has no method of its own here, so it goes through the host's generic
            // invoke, with the call name exactly as shown and the role details in params.
            host.invoke(this, "ht_upadateRole", params);
        });
        button(layout, "退出", () -> host.exit());
        button(layout, "退出对话框", () -> host.showPlatformExitDialog());
        setContentView(layout);
    }

    /**
     * This and each override below calls super first and then forwards the same callback, with its
     * arguments, to the adapter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        host.adapter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        host.adapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        host.adapter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        host.adapter.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        host.adapter.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        host.adapter.onDestroy();
    }

    /**
     * Forwarding results lets the adapter see the outcome of activities it started itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        host.adapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        host.adapter.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        host.adapter.onSaveInstanceState(outState);
    }
}
