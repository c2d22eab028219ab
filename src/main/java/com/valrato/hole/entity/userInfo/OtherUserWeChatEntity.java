/*
 * Plain data holder for another user's WeChat display details.
 */
package com.valrato.hole.entity.userInfo;

public class OtherUserWeChatEntity {

    public String wx_account;
    public Integer gift_id;
    public String content;  //五种情况的文案
    public Integer show;    //1:点击跳转查看详情页
}
