/*
 * Integer keys 1 through 7, one per editable user profile field, naming which field a change
 * targets; each value is distinct, so a key maps to exactly one field.
 */
package com.zentazo.welvarel.extend.nim.contact.constant;

public class UserConstant {
    /** 以下各个字段，修改的key定义 */
    /** 昵称,姓名 */
    public final static int KEY_NICKNAME = 0X01;
    /** 性别 */
    public final static int KEY_GENDER = 0X02;
    /** 生日 */
    public final static int KEY_BIRTH = 0X03;
    /** 电话 */
    public final static int KEY_PHONE = 0X04;
    /** 邮箱 */
    public final static int KEY_EMAIL = 0X05;
    /** 签名 */
    public final static int KEY_SIGNATURE = 0X06;
    /** 别名 */
    public final static int KEY_ALIAS =0X07;
}
