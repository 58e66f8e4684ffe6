package com.dalredor.myedgeconnect.data

import kotlin.math.max

class Version(val value: String) {
    operator fun compareTo(that: Version): Int {

        val thisParts: List<String> = value.split("-")[0].split(".")
        val thatParts: List<String> = that.value.split("-")[0].split(".")

        for (i in 0 until max(thisParts.size, thatParts.size)) {

            val f_i = thisParts.getOrNull(i)?.toInt() ?: 0

            val s_i = thatParts.getOrNull(i)?.toInt() ?: 0

            if (f_i < s_i)
                return -1

            if(f_i > s_i)
                return 1

        }
        return 0
    }
}
