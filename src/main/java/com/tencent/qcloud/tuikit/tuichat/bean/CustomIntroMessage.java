/*
 * Plain data holder for a user introduction card; Gson fills each field by its JSON name.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class CustomIntroMessage implements Serializable {
    public int user_id;
    public String nick_name;
    public String avatar;
    public int gender;
    public String introduce;
    public int vip_kind;
    public String vip_kind_img;
}
