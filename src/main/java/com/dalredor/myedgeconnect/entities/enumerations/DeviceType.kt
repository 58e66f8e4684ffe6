/*
 * Maps device type strings to a constant carrying a drawable and a title, falling back to a
 * default instead of failing on unknown input.
 */
package com.dalredor.myedgeconnect.entities.enumerations

import com.dalredor.myedgeconnect.entities.R

enum class DeviceType constructor(val drawableRes: Int, val title: String) {

    EDGE(R.drawable.vc_edge_machine, "EDGE"),
    AA128(R.drawable.vc_aa128, "AA128"),
    AA128T(R.drawable.vc_aa128, "AA128T"),
    ESF(R.drawable.vc_esf, "ESF");

    companion object{
        /**
         * Uppercases the input and compares it with each title, so "aa128t" yields AA128T, null
         * yields EDGE and an unmatched value such as "xyz" yields ESF.
         */
        fun getTypeFor(type: String?) : DeviceType {
            return when{
                type == null -> EDGE
                type.uppercase().contentEquals(EDGE.title) -> EDGE
                type.uppercase().contentEquals(AA128.title) -> AA128
                type.uppercase().contentEquals(AA128T.title) -> AA128T
                else -> ESF
            }
        }
    }
}
