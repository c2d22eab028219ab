/*
 * Profile data for another user's home page, adding relationship, intimacy, VIP-gate and WeChat
 * details to the shared user fields. Public fields are read directly, and the four private ones go
 * through accessors. Accessor names do not always match the field, as with getIntimacyStr for
 * intimacy_str.
 */
package com.valrato.hole.entity.userInfo;

//用于主页展示的用户数据
public class OtherUserInfoEntity extends UserInfoEntity {

    /**
     * This is a boxed Integer, so it can be null, while the int fields below default to 0.
     */
    public Integer need_vip_kind;//查看对方隐私所需要的会员类型；1.婚恋;2：全部会员
    public int has_chat_with; //1 曾经聊天过
    public String location_tag;
    public String relation_des;
    public String relation_day_str;
    public String most_expensive_gift_url; //给自己送的最贵的礼物
    public String alert_msg; //弹框提示
    /**
     * Nested object carrying the WeChat account, gift id and display text.
     */
    public OtherUserWeChatEntity wx;
    public String vip_item_name;
    public String vip_source; //1:苹果支付 2：微信支付 3：支付宝支付
    private String intimacy_str;  //不为0则代表没有权谋查看属性，不为0.00则展示亲密度分数
    private int intimacy;         //亲密度
    private int relation;         //双方关系，1为单向好友，2为双向好友
    private int recent_act_num;   //最近动态数量

    /**最近新动态数**/
    public int getRecent_act_num() {
        return recent_act_num;
    }

    public void setRecent_act_num(int num) {
        this.recent_act_num = num;
    }

    /**双方关系**/
    public int getRelation() {
        return relation;
    }

    public void setRelation(int r) {
        this.relation = r;
    }

    /**亲密度**/
    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int i) {
        this.intimacy = i;
    }

    /**不为0则代表没有权谋查看属性，不为0.00则展示亲密度分数**/
    public String getIntimacyStr() {
        return intimacy_str;
    }

    public void setIntimacyStr(String istr) {
        this.intimacy_str = istr;
    }
}
