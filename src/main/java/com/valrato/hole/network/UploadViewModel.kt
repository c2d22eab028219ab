/*
 * Declares an upload view model that adds nothing to BaseViewModel.
 */
package com.valrato.hole.network

import com.valrato.hole.base.BaseViewModel

class UploadViewModel: BaseViewModel() {
}
