/*
 * Data holder for a user's profile card with only public fields and no methods, so callers fill
 * and read them directly.
 */
package com.valrato.hole.entity.userInfo;

public class UserProfileCardInfo {

    public String nick_name;
    public int gender;
    public Long id;
    public String im_user_id;
    public int vip_kind;
    public String vip_kind_img;
    public String avatar;  //头像
    public String cover_img; //封面
    public String title;  //标题：朋友圈展示时，赋值为“来自朋友圈”
    public String intent_icon;
    public String intent_des;
    public String emotion_state;
    public String sign;
    public String love_concept;             //恋爱观
    public int voice_sec; //声音时长
    public String voice_url;
    public String wealth_img;  //贫富等级，需要用GLide展示
    /**
     * This is stored as an int, so an unset value reads 0, which its comment names as non-member.
     */
    public int need_vip_kind;   //需要的会员类型 0-非会员  1-普通会员 2-vip
    public String button_title;  //按钮文案



}
