/*
 * Parses a GS1-128 (EAN-128) string and keeps three of its fields: the GTIN in productEan, the
 * batch in lot and the expiry date in expirationDate. getData copies value into eanCopy and reads
 * the two-character application identifier at its front. It then calls getIdentifier, which
 * removes that identifier and its data from eanCopy. This repeats until three or fewer characters
 * remain, or until an unknown identifier empties the copy. Each call to getData clears productEan
 * only, so lot is appended to and expirationDate keeps any earlier value.
 */
package es.quanerix.ter.core.utils

import java.text.SimpleDateFormat
import java.util.Date

class EAN128(value: String) {
    /**
     * Raw encoded string that getData reads on each call.
     */
    var value: String = ""
    var productEan: String = ""
    var lot: String = ""
    var expirationDate: Date? = null
    /**
     * Unparsed remainder of value, shared by getData and getIdentifier; each branch cuts what it
     * consumed from the front.
     */
    private var eanCopy: String = ""

    init{
        this.value = value
    }

    /**
     * Match request identifier to data to get
     *
     * @param identifier Identifier string
     */
    private fun getIdentifier(identifier: String) {
        // Fixed-length identifiers drop the identifier and its data in one cut; for example, "00"
        // plus an 18-digit SSCC is 20 characters.
        when (identifier) {
            "00" -> { // SSCC
                eanCopy = eanCopy.substring(20)
            }
            "01" -> { // GTIN
                // The 14 digits after "01" are kept; for "0108412345678905...", productEan is
                // "08412345678905", and the next 16 characters are removed.
                productEan = eanCopy.substring(2, 16)
                eanCopy = eanCopy.substring(16)
            }
            "02" -> { // GTIN of trade items contained in a logistic unit
                eanCopy = eanCopy.substring(16)
            }
            "10" -> { // Batch or lot number
                eanCopy = eanCopy.substring(2)

                // The batch is variable length: characters are added to lot until a
                // non-alphanumeric one, such as a separator, is read. That character is consumed
                // but not stored. Reading also stops when the string ends.
                do {
                    val s = eanCopy[0]
                    eanCopy = eanCopy.substring(1)
                    if (!s.isLetterOrDigit()) {
                        break
                    }
                    lot += s
                } while (eanCopy.isNotEmpty())
            }
            "11", "12", "13" -> { // Production/due/packing date
                eanCopy = eanCopy.substring(8)
            }
            "15", "17" -> { // Best before/expire date
                eanCopy = eanCopy.substring(2)

                // YYMMDD is rebuilt as dd/MM/yy, so "251231" becomes "31/12/25". SimpleDateFormat
                // places a two-digit year in the century around the current date.
                expirationDate = SimpleDateFormat("dd/MM/yy").parse("${eanCopy.substring(4, 6)}/${eanCopy.substring(2, 4)}/${eanCopy.substring(0, 2)}")
                eanCopy = eanCopy.substring(6)
            }
            "20" -> { // Internal product variant
                eanCopy = eanCopy.substring(4)
            }
            "21", "22", "30", "37", "90", "91", "92", "93", "94", "95", "96", "97", "98", "99" -> { // Serial number/count/additional customer reference/Consignment reference
                eanCopy = eanCopy.substring(2)

                // Alphanumeric characters are skipped until a non-alphanumeric one, which stays at
                // the front of eanCopy. Skipping also stops once one character or fewer remain.
                while (true) {
                    if (eanCopy[0].isLetterOrDigit()) { // Alfanumeric
                        eanCopy = eanCopy.substring(1)
                    } else {
                        break
                    }

                    if (eanCopy.length <= 1) break
                }
            }
            "24", "25" -> { // Additional product identification/Second identification
                eanCopy = eanCopy.substring(2)
                do {
                    if (eanCopy[0].isLetterOrDigit()) { // Alfanumeric
                        eanCopy = eanCopy.substring(1)
                    } else {
                        break
                    }
                } while (eanCopy.length > 1)
            }
            "31" -> { // Weight
                // The four-digit identifier ("31" plus two more digits) and six data digits take
                // ten characters.
                eanCopy = eanCopy.substring(10)
            }
            "32", "33", "34", "35", "36" -> { // Volume
                eanCopy = eanCopy.substring(10)
            }
            "39" -> { // Net amount of local currency/variable measure trade item amount
                eanCopy = eanCopy.substring(2)
                do {
                    if (eanCopy[0].isLetterOrDigit()) { // Alfanumeric
                        eanCopy = eanCopy.substring(1)
                    } else {
                        break
                    }
                } while (eanCopy.length > 1)
            }
            "40" -> { // Various
                // The third character chooses the sub-identifier; when it is 2, twenty characters
                // are removed.
                if (Character.getNumericValue(eanCopy[2]) == 2) {
                    eanCopy = eanCopy.substring(20)
                } else {
                    eanCopy = eanCopy.substring(2)

                    // Keeps only the first character
                    var s = eanCopy[0]
                    eanCopy = eanCopy[0].toString()
                    do {
                        if (s.isLetterOrDigit()) { // Alfanumeric
                            s = eanCopy[0]
                            eanCopy = eanCopy[0].toString()
                        } else {
                            break
                        }
                    } while (eanCopy.length > 1)
                }
            }
            "41" -> { // Various
                eanCopy = eanCopy.substring(16)
            }
            "42" -> { // Various
                // If the third character is any digit except 0, 1 or 3, six characters are
                // removed.
                if (Character.getNumericValue(eanCopy[2]) != 0
                    && Character.getNumericValue(eanCopy[2]) != 1
                    && Character.getNumericValue(eanCopy[2]) != 3) {
                    eanCopy = eanCopy.substring(6)
                } else {
                    eanCopy = eanCopy.substring(2)

                    // Keeps only the first character
                    var s = eanCopy[0]
                    eanCopy = eanCopy[0].toString()
                    do {
                        if (s.isLetterOrDigit()) { // Alfanumeric
                            s = eanCopy[0]
                            eanCopy = eanCopy[0].toString()
                        } else {
                            break
                        }
                    } while (eanCopy.length > 1)
                }
            }
            "70" -> { // Various
                // For "7001", seventeen characters are removed.
                if (eanCopy.substring(2, 4) == "01") {
                    eanCopy = eanCopy.substring(17)
                } else {
                    eanCopy = eanCopy.substring(2)

                    // Keeps only the first character
                    var s = eanCopy[0]
                    eanCopy = eanCopy[0].toString()
                    do {
                        if (s.isLetterOrDigit()) { // Alfanumeric
                            s = eanCopy[0]
                            eanCopy = eanCopy[0].toString()
                        } else {
                            break
                        }
                    } while (eanCopy.length > 1)
                }
            }
            "80" -> { // Various
                // The third and fourth characters choose the length to remove: "01" removes 18,
                // "05" removes 10, and "06" or "18" removes 22.
                when (eanCopy.substring(2, 4)) {
                    "01" -> {
                        eanCopy = eanCopy.substring(18)
                    }
                    "05" -> {
                        eanCopy = eanCopy.substring(10)
                    }
                    "06", "18" -> {
                        eanCopy = eanCopy.substring(22)
                    }
                    else -> {
                        eanCopy = eanCopy.substring(2)

                        // Keeps only the first character
                        var s = eanCopy[0]
                        eanCopy = eanCopy[0].toString()
                        do {
                            if (s.isLetterOrDigit()) { // Alfanumeric
                                s = eanCopy[0]
                                eanCopy = eanCopy[0].toString()
                            } else {
                                break
                            }
                        } while (eanCopy.length > 1)
                    }
                }
            }
            "81" -> { // COUPON
                // For "8102", six characters are removed; any other "81" value removes ten.
                if (eanCopy.substring(2, 4) == "02") {
                    eanCopy = eanCopy.substring(6)
                } else {
                    eanCopy = eanCopy.substring(10)
                }
            }
            else -> {
                // An unknown identifier empties eanCopy, which ends the loop in getData and
                // ignores the rest of the value.
                eanCopy = ""
            }
        }
    }

    /**
     * Get data from EAN-128 encoded value
     */
    fun getData() {
        // The parse always starts from the full value, so getData can be called again after value
        // changes.
        eanCopy = value
        productEan = ""
        do {
            val s = eanCopy.substring(0, 2)
            getIdentifier(s)
        }
        // Being a do-while loop, it reads at least one identifier, so a value shorter than two
        // characters throws StringIndexOutOfBoundsException. A remainder of three or fewer
        // characters is left unread.
        while (eanCopy.length > 3)
    }

}
