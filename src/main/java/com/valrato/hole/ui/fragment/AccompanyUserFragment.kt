package com.valrato.hole.ui.fragment

import android.os.Bundle
import com.valrato.hole.viewmodel.AccompanyUserEntity
import com.google.gson.Gson

/**
 * The entity travels as JSON under "userJSONString", and the fragment must read the same key.
 */
fun newAccompanyUserFragment(userEntity: AccompanyUserEntity): AccompanyUserFragment {
    return AccompanyUserFragment().apply {
        val args = Bundle()
        args.putString("userJSONString", Gson().toJson(userEntity))
        arguments = args
    }
}
