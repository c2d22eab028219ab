package com.valrato.hole.ui.activity.user

/**
 * Following back a follower (relation 2) makes the pair mutual (3); following anyone else makes
 * it one-way (1). The row then restyles its button as a chat button.
 */
internal class UserFollowSuccessCallback(private val activity: MessageActivity) : (String?) -> Unit {
    override fun invoke(result: String?) {
        val position = activity.changeFollowPosition
        val user = activity.mMsgAdapter?.data?.getOrNull(position)?.user ?: return
        user.relation = if (user.relation == 2) 3 else 1
        activity.mMsgAdapter?.notifyItemChanged(position)
    }
}
