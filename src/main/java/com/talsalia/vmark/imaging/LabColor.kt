package com.talsalia.vmark.imaging

import kotlin.math.abs

/**
 * Represents a color in CIE-L*ab color space.
 */
class LabColor private constructor(r: Int, g: Int, b: Int) {
    var lightness // L component
            : Double
        private set
    private var greenToRedish // a component
            : Double
    private var blueToYellowish // b component
            : Double

    /**
     * Convert a color to CIE-L*ab.
     *
     * @param r The red component of the color.
     * @param g The green component of the color.
     * @param b The blue component of the color.
     */
    init {
        val xyz: DoubleArray = rgbToXyz(r, g, b)
        val labColor = xyzToLab(xyz[0], xyz[1], xyz[2])
        lightness = labColor[0]
        greenToRedish = labColor[1]
        blueToYellowish = labColor[2]
    }

    /**
     * Convert a color to CIE-L*ab.
     *
     * @param rgb The color in RGB format.
     */
    constructor(rgb: Int) : this(rgb shr 16 and 0xFF, rgb shr 8 and 0xFF, rgb and 0xFF) {}

    override fun equals(o: Any?): Boolean {
        if (o is LabColor) {
            return (abs(o.lightness - lightness) < 0.001
                    && abs(o.greenToRedish - greenToRedish) < 0.001
                    && abs(o.blueToYellowish - blueToYellowish) < 0.001)
        }
        return super.equals(o)
    }

    override fun toString(): String {
        return "[" + lightness + SEPARATOR + greenToRedish + SEPARATOR + blueToYellowish + "]"
    }

    companion object {
        private fun linearize(channelValue: Double): Double {
            val a = 0.055
            return if (channelValue <= 0.04045) channelValue / 12.92 else Math.pow((channelValue + a) / (1 + a), 2.4)
        }

        /**
         * The reference white point for CIE-L*ab.
         */
        private val WHITE_POINT = doubleArrayOf(96.4212, 100.0000, 82.5188)
        private val RGB_TO_XYZ_MATRIX: Array<DoubleArray> = arrayOf(
            doubleArrayOf(0.4360747, 0.3850649, 0.1430804),
            doubleArrayOf(0.2225045, 0.7168786, 0.0606169),
            doubleArrayOf(0.0139322, 0.0971045, 0.7141733)
        )

        private fun rgbToXyz(r: Int, g: Int, b: Int): DoubleArray {
            val linearizedRgb = doubleArrayOf(
                linearize(r / 255.0) * 100.0, linearize(g / 255.0) * 100.0,
                linearize(b / 255.0) * 100.0
            )
            // Matrix multiplication.
            val xyz = DoubleArray(3)
            for (i in xyz.indices) {
                xyz[i] = (linearizedRgb[0] * RGB_TO_XYZ_MATRIX[i][0]
                        + linearizedRgb[1] * RGB_TO_XYZ_MATRIX[i][1]
                        + linearizedRgb[2] * RGB_TO_XYZ_MATRIX[i][2])
            }
            return xyz
        }

        private const val SEPARATOR = ""
        private fun labStep(value: Double): Double {
            val epsilon = 0.008856
            return if (value > epsilon) Math.pow(value, 1.0 / 3.0) else (7.787 * value + 16.0 / 116.0)
        }

        /**
         * Convert a color in XYZ color space to L*ab.
         *
         * @param x The x component of the color.
         * @param y The y component of the color.
         * @param z The z component of the color.
         * @return The converted color, where 0 is L, 1 is a, and 2 is b.
         */
        private fun xyzToLab(x: Double, y: Double, z: Double): DoubleArray {
            // Normalize by the reference white.
            val xNorm = x / WHITE_POINT[0]
            val yNorm = y / WHITE_POINT[1]
            val zNorm = z / WHITE_POINT[2]
            val xStep = labStep(xNorm)
            val yStep = labStep(yNorm)
            val zStep = labStep(zNorm)
            return doubleArrayOf(116.0 * yStep - 16.0, 500.0 * (xStep - yStep), 200.0 * (yStep - zStep))
        }
    }
}
