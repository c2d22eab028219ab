/*
 * Each call builds a new, separate UserCollectUserAdapter.
 */
package com.valrato.hole.ui.activity.userCollect

internal object UserCollectUserAdapterFactory : () -> UserCollectUserAdapter {
    override fun invoke(): UserCollectUserAdapter {
        return UserCollectUserAdapter()
    }
}
