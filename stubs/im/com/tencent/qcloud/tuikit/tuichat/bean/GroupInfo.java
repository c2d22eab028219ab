// Stand-in for TUIKit's TUIChat module: a group chat's info.
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.List;

public class GroupInfo extends ChatInfo {
    private String groupName, groupType, notice, owner;
    private int joinType, memberCount;
    private boolean messageReceiveOption;
    private List<Object> memberDetails;

    public GroupInfo() { setType(TYPE_GROUP); }

    public String getGroupName() { return groupName; }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    public String getGroupType() { return groupType; }

    public void setGroupType(String groupType) { this.groupType = groupType; }

    public String getNotice() { return notice; }

    public void setNotice(String notice) { this.notice = notice; }

    public String getOwner() { return owner; }

    public void setOwner(String owner) { this.owner = owner; }

    public int getJoinType() { return joinType; }

    public void setJoinType(int joinType) { this.joinType = joinType; }

    public int getMemberCount() { return memberCount; }

    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }

    public boolean getMessageReceiveOption() { return messageReceiveOption; }

    public void setMessageReceiveOption(boolean messageReceiveOption) { this.messageReceiveOption = messageReceiveOption; }

    public List<Object> getMemberDetails() { return memberDetails; }

    public void setMemberDetails(List<Object> memberDetails) { this.memberDetails = memberDetails; }
}
