/*
 * Stand-in for Tencent YSDK (应用宝) WakeupRet: the wake-up notification (a type only; the stand-in
 * sends none).
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
