/*
 * Gender values that DTDPeople.set wraps as a people parameter.
 */
package com.eltenix.analytics.external.people

enum class DTDGender {
    Unknown,
    Male,
    Female,
}
