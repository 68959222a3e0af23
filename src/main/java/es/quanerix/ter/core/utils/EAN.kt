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
            var checkDigit = 10 - (sumEven + sumOdd) % 10
            if (checkDigit == 10) checkDigit = 0
            return checkDigit == Character.getNumericValue(ean[12])
        }
    }
}
