/*
 * Compares dotted version strings numerically and ignores anything after the first hyphen.
 */
package com.dalredor.myedgeconnect.data

import kotlin.math.max

class Version(val value: String) {
    operator fun compareTo(that: Version): Int {

        val thisParts: List<String> = value.split("-")[0].split(".")
        val thatParts: List<String> = that.value.split("-")[0].split(".")

        // Missing parts count as 0, so "1.2" equals "1.2.0". Comparing "1.10-beta" with "1.9"
        // compares 10 to 9 and returns 1.
        for (i in 0 until max(thisParts.size, thatParts.size)) {

            // A non-numeric part makes toInt throw NumberFormatException.
            val thisPart = thisParts.getOrNull(i)?.toInt() ?: 0

            val thatPart = thatParts.getOrNull(i)?.toInt() ?: 0

            if (thisPart < thatPart)
                return -1

            if(thisPart > thatPart)
                return 1

        }
        return 0
    }
}
