/*
 * Declares a one-method interface that takes a nullable f0_2 and d0_2 and returns a nullable b0_2,
 * with a shared default instance a that returns null.
 */
package x4

import java.io.IOException

interface b_2 {
    @Throws(IOException::class)
    fun a(request: f0_2?, chain: d0_2?): b0_2?

    companion object a_2 {
        @JvmField
        val a: b_2 = a_3()

        // Default implementation that never produces a result.
        class a_3 : b_2 {
            override fun a(request: f0_2?, chain: d0_2?): b0_2? {
                return null
            }
        }
    }
}
