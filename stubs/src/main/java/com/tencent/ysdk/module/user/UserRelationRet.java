/*
 * Stand-in for Tencent YSDK (应用宝) UserRelationRet: the relation notification (a type only; the
 * stand-in sends none).
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
