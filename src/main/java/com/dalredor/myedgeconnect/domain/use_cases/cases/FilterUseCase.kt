/*
 * Keeps the devices whose name, serial number or software version contains the text, ignoring
 * case. It then returns them in a new list sorted by reportingEnable.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import com.dalredor.myedgeconnect.domain.use_cases.base.UseCase
import com.dalredor.myedgeconnect.entities.Device

class FilterUseCase(devices: List<Device>, text: String?) :
    UseCase<ArrayList<Device>>() {
    /**
     * A null text becomes "", and every string contains "", so nothing is filtered out.
     */
    private val value = text ?: ""
    private val elements = devices

    override fun call(): ArrayList<Device> =
        elements.filter {
            (it.name ?: "").contains(value, true) or
                    (it.serialNumber ?: "").contains(value, true) or
                    (it.softVersion ?: "").contains(value, true)
        }.toCollection(ArrayList()).also {
            // sortBy is stable, so devices with equal reportingEnable keep their filtered order.
            it.sortBy {
                it.reportingEnable
            }
        }
}
