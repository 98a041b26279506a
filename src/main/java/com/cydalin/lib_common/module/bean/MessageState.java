/*
 * Defines string constants for message events: keys for a message's key, title, content, URL and
 * creative type id, and codes naming which screen reacts to an event.
 */
package com.cydalin.lib_common.module.bean;

/**
 * 消息事件
 */
public class MessageState {

    public  static  final  String MESSAGE_KEY = "messageKey";
    public  static  final  String MESSAGE_TITLE = "messageTitle";
    public  static  final  String MESSAGE_CONTENT = "messageContent";
    public  static  final  String MESSAGE_URL = "messageUrl";

    public  static  final  String MESSAGE_CRAETIVE_TYPE_ID = "creativeTypeId";

    /**主页面接收消息通知**/
    public  static  final  String MAIN_BY_PRO = "10001"; //支付成功刷新用户数据
    /**
     * Codes are strings, so "20001" and the number 20001 are different values.
     */
    public  static  final  String MAIN_BY_DRAFT = "20001";
    public  static  final  String MAIN_BY_CREATIVE = "20003";

    /**
     * A new code must not reuse any of these strings, or two events become indistinguishable.
     */
    public  static  final  String CAMERA_BY_EFFECT = "20002";

    //主页显示升级弹框
    public  static  final  String HOME_SHOW_DIALOG = "20005";
    //跳转在线充值
    public  static  final  String HOME_JUMP_BROWSER = "20006";
    //主页显示评分弹框
    public  static  final  String HOME_SHOW_RATING = "20007";
}
