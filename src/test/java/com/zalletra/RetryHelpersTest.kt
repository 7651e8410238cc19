/*
 * Checks the shared Rx helpers on a virtual clock: every retrying variant must hand the source's
 * last error to its subscriber once its delays are spent, and mapIgnoreErrors must drop items
 * whose mapping throws.
 */
package com.zalletra

import com.renleren.extensions.retryWithBackoff as retryWithBackoffExt
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.concurrent.TimeUnit

/** The shared Rx helpers whose rules no job's run reaches. */
@RunWith(RobolectricTestRunner::class)
class RetryHelpersTest {

    @Test
    fun theLastErrorReachesTheCallerOnceTheDelaysRunOut() {
        val time = TestScheduler()
        // Delayed retries run on the computation scheduler, so one virtual minute here spends
        // every delay at once; finally restores the default.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        try {
            val down = IOException("down")
            val runs = listOf<TestObserver<*>>(
                    Observable.error<Int>(down).retryWithBackoff("T", "m").test(),
                    Observable.error<Int>(down).retryWithBackoffExt("T", "m").test(),
                    Single.error<Int>(down).retryWithDelays("T", "m", TimeUnit.SECONDS, 1, 2).test(),
                    Completable.error(down).retryWithDelays("T", "m", TimeUnit.SECONDS, 1, 2).test())
            time.advanceTimeBy(1, TimeUnit.MINUTES)
            runs.forEach { it.assertError(down) }
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun mapIgnoreErrorsDropsTheItemsItFailsOn() {
        // 2 / 0 throws, so 1 and 2 give 2 and 1, 0 is dropped, and the stream still completes.
        Observable.just(1, 0, 2).mapIgnoreErrors { 2 / it }.test().assertValues(2, 1).assertComplete()
    }
}
