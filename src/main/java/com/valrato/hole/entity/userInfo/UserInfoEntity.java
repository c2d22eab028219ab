/*
 * Base profile record for home-page display, read and written through accessors for private fields
 * and directly through public fields. OtherUserInfoEntity extends it. Most accessors return the
 * stored value unchanged, but getYouth_no and getGenderString turn missing or coded values into
 * display text. Several accessors use names that differ from their fields, so getStage reads
 * stage_des and getIntent reads intent_des.
 */
package com.valrato.hole.entity.userInfo;

//用于主页展示的用户数据
public class UserInfoEntity {

    /**
     * This is a boxed Long, so an unset id is null rather than 0, while the int counters and
     * switches default to 0.
     */
    private Long id;
    private String nickname;          //昵称
    private int gender;               //性别
    private String birthday;          //生日
    private String age;               //年龄
    private String province;          //省
    private String city;              //城市
    private String intro;             //简介
    private String phone;             //手机号
    private String avatar;            //头像
    private String cover_img;         //背景
    private String stage_des;        //感情阶段
    /**
     * The public emotion_state sits beside the private stage_des, and the code keeps them as two
     * separate fields with no link between them.
     */
    public String emotion_state;
    private String intent_des;       //意向
    public String intent_icon;
    private String im_user_id;        //im用户id
    private int friend_count;         //朋友数量
    private int followed_user_count;  //关注数
    private int user_followed_count;  //被关注数量
    /**
     * Marked deprecated, with a getter but no setter in this class.
     */
    @Deprecated
    private int user_bar_friend;
    private String security_code;     //安全码
    /**
     * Its comment lists 1, 2 or 3 as values, but an unset field reads 0, which is outside that
     * range.
     */
    private int is_security_on;       //安全码开关 1,2,3
    /**
     * Its comment says it is not currently used, yet the accessors still read and write it
     * unchanged.
     */
    private String app_mode;          //距离,目前不用
    private int love_tang_switch;     //爱情糖开关
    public int voice_sec; //声音时长
    public String voice_url;
    public String sign;
    public String characters;  //性格
    public String appearances;
    public String career;
    public String love_concept;
    public int ai_liao_ji;
    public int weight;
    public int height;
    public String sweet_intro; //甜蜜宣言
    public String infos;       //基本信息
    public String education;   //学历

    /**
     * This is an int, not a String like intro, despite the shared name prefix.
     */
    public int intro_des; //简介卡片
    public int voice_match_invite_switch; //频道发声状态匹配状态
    public int qa_match_invite_switch; //访谈匹配状态
    public int risk_match_invite_switch; //闯关匹配状态
    public int new_user_match_switch; //新用户匹配状态
    public String wx_account;
    public String alipay_account;
    public int is_qr_code_hidden;
    public String qr_code_url;
    public String qr_code_text;

    public String wealth_img;
    public String vip_kind_img; //为空的话不显示
    public String youth_no;//青少年模式防沉迷账号
    public String youth_secret;//青少年模式防沉迷密码

    public int online_match_switch; //在线频道默认匹配状态
    /**
     * Its comment lists 1 or 2 as values, and an unset field reads 0.
     */
    public int stealth_mode; //全局隐身模式 1,2

    public String password;
    public int is_charged_coin;
    private String vip_flag_img;
    /**
     * vip_kind and vip_flag_img are private with accessors, unlike the public profile fields just
     * above.
     */
    private int vip_kind;

    /**用户ID**/
    public Long getId() {
        return id;
    }

    public void setId(Long i) {
        this.id = i;
    }

    /**会员类型**/
    public int getVip_kind() {
        return vip_kind;
    }

    public void setVip_kind(int v) {
        this.vip_kind = v;
    }

    /**会员图片**/
    public String getVip_flag_img() {
        return vip_flag_img;
    }

    public void setVip_flag_img(String img) {
        this.vip_flag_img = img;
    }

    /**头像路径**/
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**封面路径**/
    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String img) {
        this.cover_img = img;
    }

    /**性别**/
    public int getGender() {
        return gender;
    }

    /**青少年模式账号**/
    public String getYouth_no() {
        // A null account yields the placeholder "无" so callers can show it directly, while an
        // empty string is returned unchanged.
        return youth_no == null ? "无" : youth_no;
    }

    /**性别**/
    public String getGenderString() {
        // Maps the numeric code to text: 1 gives "男" and 2 gives "女". Any other value gives "未填写",
        // including the default 0 of an unset field.
        if (gender == 1) {
            return "男";
        } else if (gender == 2) {
            return "女";
        }

        return "未填写";
    }

    /**
     * Accepts any int, though getGenderString names only codes 1 and 2.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**生日**/
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**年龄**/
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**IM用户id**/
    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String u) {
        this.im_user_id = u;
    }

    /**用户昵称**/
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**手机号码**/
    public String getPhone() {
        return phone;
    }

    public void setPhone(String p) {
        this.phone = p;
    }

    /**用户简介**/
    public String getIntro() {
        return intro;
    }

    public void setIntro(String i) {
        this.intro = i;
    }

    /**省份**/
    public String getProvince() {
        return province;
    }

    public void setProvince(String p) {
        this.province = p;
    }

    /**城市**/
    public String getCity() {
        return city;
    }

    public void setCity(String c) {
        this.city = c;
    }

    /**感情阶段**/
    public String getStage() {
        return stage_des;
    }

    public void setStage(String s) {
        this.stage_des = s;
    }

    /**感情意向**/
    public String getIntent() {
        // This is likewise backed by intent_des, while intent_icon is a separate public field.
        return intent_des;
    }

    public void setIntent(String i) {
        this.intent_des = i;
    }

    /**好友数量**/
    public int getFriend_count() {
        return friend_count;
    }

    public void setFriend_count(int i) {
        this.friend_count = i;
    }

    /**用户被关注数**/
    public int getUser_followed_count() {
        return user_followed_count;
    }

    public void setUser_followed_count(int i) {
        this.user_followed_count = i;
    }

    /**用户关注数**/
    public int getFollowed_user_count() {
        return followed_user_count;
    }

    public void setFollowed_user_count(int i) {
        this.followed_user_count = i;
    }

    /**安全码**/
    public String getSecurity_code() {
        return security_code;
    }

    public void setSecurity_code(String s) {
        this.security_code = s;
    }

    /**安全码开关 1,2,3**/
    public int getIs_security_on() {
        return is_security_on;
    }

    public void setIs_security_on(int i) {
        this.is_security_on = i;
    }

    /**app_mode**/
    public String getApp_mode() {
        return app_mode;
    }

    public void setApp_mode(String a) {
        this.app_mode = a;
    }

    public int getLove_tang_switch() {
        return love_tang_switch;
    }

    public void setLove_tang_switch(int love_tang_switch) {
        this.love_tang_switch = love_tang_switch;
    }

    /**
     * This is the only accessor for the deprecated field, and no code in this class assigns it.
     */
    public int getUser_bar_friend() {
        return user_bar_friend;
    }
}
