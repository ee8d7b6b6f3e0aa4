package app.util

/**
 * Mainland mobile numbers: 11 digits starting with 13 to 19.
 */
object PhoneValidator {

    private val mobile = Regex("1[3456789]\\d{9}")

    fun isValid(phone: String): Boolean = mobile.matches(phone)
}
