/*
 * Builds android.graphics.Path outlines for mask shapes chosen by a numeric shape id, sized by x
 * and centred on a width × height canvas. Most shapes are stored as absolute path data drawn in a
 * 540-unit square. createShapePath scales that data by x / 540 through appendSvgPath, then shifts
 * it by half the leftover canvas space. The circle and the line are built directly with Path calls
 * instead. The rectangle is further stretched sideways around the canvas centre.
 */
package app.edit.mask

import android.graphics.Matrix
import android.graphics.Path

/**
 * Builds shape paths.
 */
object ShapePathFactory {

    /**
     * create a shape path.
     *
     * @param shapeId shape type
     * @param width   canvas width
     * @param height  canvas height
     * @param x       shape size
     * @param y       not used
     * @return  the shape path.
     */
    @JvmStatic
    fun createShapePath(shapeId: Int, width: Int, height: Int, x: Int, y: Int): Path {
        // Starts empty and is returned unchanged when shapeId matches no branch; the y parameter
        // is never read.
        val path = Path()
        when (shapeId) {
            // Scaling uses one ratio for both axes, so the 540-unit drawing stays square: for x =
            // 270 the ratio is 0.5 and the point (540, 198.70) becomes (270, 99.35).
            20126 -> run {
                // 心形
                val ratio = x * 1.0f / 540
                val pathStr = "M 123.45 29.79 C 134.61 27.37 146.34 27.44 157.50 29.83 C 169.59 31.62 181.35 35.38 192.41 40.55 C 224.95 55.98 250.53 83.07 269.98 112.89 C 289.24 85.88 313.22 61.34 342.87 45.86 C 368.09 32.48 397.90 26.90 426.01 32.92 C 453.77 38.48 478.79 54.44 497.34 75.59 C 525.26 107.23 539.12 149.54 540.00 191.36 L 540.00 198.70 C 539.37 220.43 533.33 241.68 524.45 261.42 C 510.41 292.46 490.15 320.26 467.96 345.95 C 442.41 375.35 413.88 402.03 384.10 427.08 C 354.68 451.68 323.92 474.67 292.16 496.16 C 284.91 501.28 277.09 505.58 270.03 510.96 C 260.68 504.23 250.72 498.36 241.31 491.70 C 204.67 466.55 169.34 439.45 136.07 409.97 C 111.38 388.04 87.80 364.78 66.53 339.49 C 44.98 313.71 25.44 285.75 12.61 254.54 C 5.42 237.10 0.77 218.52 0.00 199.63 L 0.00 191.32 C 0.42 178.48 1.84 165.65 4.61 153.10 C 12.36 118.17 30.25 85.04 57.30 61.33 C 75.83 44.96 98.88 33.35 123.45 29.79 Z"
                appendSvgPath(pathStr, path, ratio, ratio)
                // The offset centres the x-sized box on the canvas: width 1080, height 1920, x =
                // 270 shifts the path by (405, 825).
                path.offset((width - x) / 2f, (height - x) / 2f)
            }
            // Same scale-then-centre steps as the previous branch, applied to different path data
            // in the same 540-unit space.
            20127 -> run {
                // 星形
                val ratio = x * 1.0f / 540
                val pathStr = "M 269.86 13.10 C 294.82 73.34 319.91 133.54 344.97 193.75 C 387.67 197.17 430.36 200.79 473.09 203.90 C 472.34 204.02 470.84 204.27 470.10 204.39 C 477.79 203.90 485.42 205.26 493.09 205.62 C 508.63 207.00 524.20 208.03 539.75 209.44 C 490.25 251.85 440.73 294.23 391.28 336.68 C 396.72 358.43 401.69 380.29 406.99 402.08 C 416.82 443.72 427.02 485.28 436.64 526.97 C 433.03 524.28 429.12 522.08 425.30 519.72 C 373.53 488.08 321.73 456.47 269.96 424.82 C 246.25 439.13 222.71 453.70 199.04 468.07 C 167.10 487.71 134.93 506.99 103.13 526.85 C 105.21 517.57 107.50 508.34 109.67 499.09 C 122.69 444.98 135.32 390.77 148.55 336.72 C 115.92 308.59 83.10 280.68 50.45 252.58 C 33.57 238.36 17.12 223.62 0.00 209.70 L 0.00 209.29 C 51.59 205.46 103.13 200.92 154.72 197.12 C 154.19 197.01 153.66 196.90 153.14 196.80 C 167.08 196.37 180.98 194.82 194.88 193.71 C 219.81 133.48 245.10 73.39 269.86 13.10 Z"

                appendSvgPath(pathStr, path, ratio, ratio)
                path.offset((width - x) / 2f, (height - x) / 2f)
            }
            // No path data here: the oval's bounds are an x-by-x square centred on the canvas, so
            // it is a circle of diameter x.
            20123 -> run {
                // 圆形
                path.addOval((width - x) / 2f, (height - x) / 2f, (width + x) / 2f, (height + x) / 2f, Path.Direction.CW)
            }
            // The path data alone gives a band spanning the full 540 units across and about half
            // of that vertically, before the horizontal stretch below.
            20122 -> run {
                // 矩形
                val ratio = x * 1.0f / 540
                val pathStr = "M 0.00 134.18 C 180.00 134.12 360.00 134.14 540.00 134.17 L 540.00 405.82 C 360.00 405.89 180.00 405.86 0.00 405.83 L 0.00 134.18 Z"
                appendSvgPath(pathStr, path, ratio, ratio)
                path.offset((width - x) / 2f, (height - x) / 2f)
                val m = Matrix()

                // 水平拉宽
                val scale = 20f
                // Scaling by 20 about the canvas centre pushes the sides far past the canvas,
                // leaving a full-width band whose height is unchanged: with width 1080, a point at
                // x = 400 moves to 540 + 20 × (400 − 540) = −2260.
                m.setScale(scale, 1f, width / 2f, height / 2f)
                path.transform(m)
            }
            // Square drawn in the middle of the 540-unit space, scaled and centred the same way.
            20124 -> run {
                // 方圆形
                val ratio = x * 1.0f / 540
                val pathStr = "M 135.02 168.17 C 225.01 168.13 314.99 168.13 404.98 168.17 C 404.91 236.06 404.91 303.94 404.98 371.83 C 314.99 371.87 225.01 371.87 135.02 371.83 C 135.08 303.94 135.09 236.06 135.02 168.17 Z"
                appendSvgPath(pathStr, path, ratio, ratio)
                path.offset((width - x) / 2f, (height - x) / 2f)
            }
            // Same square region as the previous branch, but with curved corner segments; it is
            // scaled and centred identically.
            20125 -> run {
                // 圆角矩形
                val ratio = x * 1.0f / 540
                val pathStr = "M 156.15 168.29 C 180.42 167.95 204.72 168.24 229.00 168.15 C 280.00 168.16 331.01 168.11 382.02 168.17 C 393.56 169.44 404.52 178.97 404.89 191.08 C 405.01 243.07 404.91 295.05 404.94 347.04 C 405.13 353.83 402.13 360.54 397.08 365.05 C 393.72 368.32 389.20 369.82 384.94 371.51 C 381.66 372.11 378.30 371.78 374.99 371.86 C 302.66 371.83 230.33 371.89 158.00 371.83 C 146.15 370.59 135.00 360.53 135.08 348.09 C 135.03 296.39 135.07 244.69 135.06 193.00 C 134.97 187.86 136.52 182.69 139.63 178.58 C 143.49 173.05 149.85 170.05 156.15 168.29 Z"
                appendSvgPath(pathStr, path, ratio, ratio)
                path.offset((width - x) / 2f, (height - x) / 2f)
            }
            // A horizontal line at half height running from −10 × width to 11 × width, for example
            // from −1000 to 1100 when width is 100, so both ends lie well outside the canvas.
            20121 -> run {
                // 直线
                path.moveTo(-10 * width.toFloat(), height.toFloat() / 2)
                path.lineTo(11 * width.toFloat(), height.toFloat() / 2)
            }
        }

        return path
    }

    /**
     * Appends to p itself, not a copy. It reads space-separated tokens where each uppercase
     * command is followed by its absolute coordinates. C takes six numbers, L and M take two, and
     * Z takes none. Each x is multiplied by scaleX and each y by scaleY. A number that is not
     * consumed by a command, or a lowercase command, lands in the skip branch one token at a time.
     * Any parse or index error stops parsing. It is printed, and the segments already appended
     * stay in p.
     */
    fun appendSvgPath(data: String, p: Path, scaleX: Float, scaleY: Float) {
        try {
            // Splitting on one space means any double space yields an empty token, which is
            // skipped as unknown.
            val infoArr = data.split(" ")
            val shapePath: Path = p
            var i = 0
            var j = 0
            while (j < infoArr.size) {
                val type = infoArr[j]
                // i always points at the first argument of the current command; each branch moves
                // j to the next command token.
                i = j + 1
                when (type) {
                    "C" -> {
                        shapePath.cubicTo(infoArr[i].toFloat() * scaleX, infoArr[i + 1].toFloat() * scaleY,
                                infoArr[i + 2].toFloat() * scaleX, infoArr[i + 3].toFloat() * scaleY,
                                infoArr[i + 4].toFloat() * scaleX, infoArr[i + 5].toFloat() * scaleY)
                        j = i + 6
                    }
                    "L" -> {
                        shapePath.lineTo(infoArr[i].toFloat() * scaleX, infoArr[i + 1].toFloat() * scaleY)
                        j = i + 2
                    }
                    "M" -> {
                        shapePath.moveTo(infoArr[i].toFloat() * scaleX, infoArr[i + 1].toFloat() * scaleY)
                        j = i + 2
                    }
                    "Z" -> {
                        shapePath.close()
                        // Z has no arguments, so the next token is read right after it.
                        j = i
                    }
                    else -> {
                        // skip unknown tokens
                        j = i
                    }
                }
            }
        } catch (ex: Exception) {
            // Errors are only printed; the caller still receives the partly built path.
            ex.printStackTrace()
        }

    }

}
