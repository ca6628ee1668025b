/*
 * Stand-in for Tencent YSDK (应用宝) PayRet. ret 0 means payState holds the outcome (0 paid,
 * 1 cancelled, 2 failed, -1 unknown); otherwise flag holds the error (4001 cancel, 4002 bad
 * parameters, 3100 login expired).
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret = 0;
    public int payState = -1;
    public int flag = 0;
}
