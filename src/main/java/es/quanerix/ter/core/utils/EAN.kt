package es.quanerix.ter.core.utils

class EAN {
    companion object {
        // Checks the EAN check digit at position 12 against the weighted sum of the first 12 digits
        fun isValid(ean: String): Boolean {
            var sumEven: Int = 0
            var sumOdd: Int = 0

            var i = 0
            while (i < 12) {
                sumEven += Character.getNumericValue(ean[i])
                sumOdd += Character.getNumericValue(ean[i + 1])
                i += 2
            }
            if (ean.length > 8) sumOdd *= 3 else sumEven *= 3
            var resultPartiyCheck = 10 - (sumEven + sumOdd) % 10
            if (resultPartiyCheck == 10) resultPartiyCheck = 0
            return resultPartiyCheck == Character.getNumericValue(ean[12])
        }
    }
}
