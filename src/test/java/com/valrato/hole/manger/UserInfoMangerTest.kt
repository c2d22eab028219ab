/*
 * Tests that UserInfoManger pulls the user id and the IM signature out of a saved JWT, and derives
 * the IM user id and self-checks from them. It also checks that a saved token survives init().
 * Each test works on the shared singleton instance, so whatever one test saves is still there for
 * the next.
 */
package com.valrato.hole.manger

import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The token the backend issues carries the user's ids; UserInfoManger decodes and keeps it. */
@RunWith(RobolectricTestRunner::class)
class UserInfoMangerTest {

    /**
     * Builds a signed JWT that has only the claims given. A null id or sig leaves out the "id" or
     * "user_sig" claim entirely, so the token can carry no ids at all.
     */
    private fun token(id: String?, sig: String?) = JWT.create().apply {
        id?.let { withClaim("id", it) }
        sig?.let { withClaim("user_sig", it) }
    }.sign(Algorithm.HMAC256("test"))

    @Test
    fun decodesTheIdsAndKeepsTheTokenAcrossAStart() {
        val manger = UserInfoManger.instance
        manger.saveToken(token("100001", "sig-1"))
        assertEquals("100001", manger.getUserIdByToken())
        assertEquals("sig-1", manger.getIMUserSigByToken())
        // The IM id is the token's id with the "hole_" prefix, and userIDFromIMUserID below strips
        // that prefix back off to the number 100001.
        assertEquals("hole_100001", manger.imUserId)
        assertTrue(manger.isSelf(100001))
        assertFalse(manger.isSelf(100002))
        assertEquals(100001, manger.userIDFromIMUserID("hole_100001"))

        val saved = manger.token
        // Saving an empty token and then calling init() shows that init reloads whatever was last
        // saved: it comes back empty, not the previous token.
        manger.saveToken("")
        manger.init()
        assertEquals("", manger.token)
        manger.saveToken(saved)
        manger.init()
        assertEquals(saved, manger.token)
    }

    @Test
    fun aTokenWithoutIdsGivesEmptyIds() {
        // A token without the claims yields empty strings from both getters, not null and not an
        // exception.
        UserInfoManger.instance.saveToken(token(null, null))
        assertEquals("", UserInfoManger.instance.getUserIdByToken())
        assertEquals("", UserInfoManger.instance.getIMUserSigByToken())
    }
}
