/*
 * Plain data holder for a gift message payload; Gson fills fields by their JSON names.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class CustomC2CSendGiftMessage implements Serializable {
    public String avatar;
    public String user_id;
    public String gift_icon;
    public String gift_name;
    public String content;
}
