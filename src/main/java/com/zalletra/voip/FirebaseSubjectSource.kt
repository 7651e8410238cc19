/*
 * Maps any Int to Firebase.subj; the input value is ignored.
 */
package com.zalletra.voip

import com.zalletra.Firebase
import io.reactivex.Single
import io.reactivex.functions.Function

internal object FirebaseSubjectSource : Function<Int, Single<Firebase>>  {
    override fun apply(it: Int): Single<Firebase> {
        return Firebase.subj
    }
}
