package com.talsalia.vmark.imaging

import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.geom.AffineTransform
import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D

object GeometryUtils {

    /**
     * Création d'un Point2D.Double représentant le coin supérieur gauche d'un [Rectangle2D]
     * @param r : [Rectangle2D]
     * @return : un [Point2D.Double]
     */
    @JvmStatic
    fun topLeftOf(r: Rectangle2D): Point2D.Double {
        return Point2D.Double(r.x, r.y)
    }

    /**
     * Récupération de la largeur et de la hauteur d'un [Rectangle2D]
     * @param r : [Rectangle2D]
     * @return : [DoubleSize]
     */
    @JvmStatic
    fun sizeOf(r: Rectangle2D): DoubleSize {
        return DoubleSize(r.width, r.height)
    }

    /**
     * Récupération du centre d'un [Rectangle2D]
     * @param r : [Rectangle2D]
     * @return : un [Point]
     */
    @JvmStatic
    fun centerPoint(r: Rectangle2D): Point {
        return Point(
            Math.round(r.centerX).toInt(),
            Math.round(r.centerY).toInt()
        )
    }

    /**
     * Récupération de la valeur minimale entre la largeur et la hauteur
     * @param dimension : [DoubleSize]
     * @return : la valeur minimale
     */
    @JvmStatic
    fun minComponent(dimension: DoubleSize): Double {
        return Math.min(dimension.width, dimension.height)
    }

    /**
     * Récupération de la valeur minimale entre la largeur et la hauteur
     * @param r : [Rectangle2D]
     * @return : la valeur minimale
     */
    @JvmStatic
    fun minSide(r: Rectangle2D): Double {
        return Math.min(r.width, r.height)
    }

    /**
     * Récupération de la valeur maximale entre la largeur et la hauteur
     * @param dimension : [DoubleSize]
     * @return : la valeur maximale
     */
    @JvmStatic
    fun maxComponent(dimension: DoubleSize): Double {
        return Math.max(dimension.width, dimension.height)
    }

    /**
     * Réduction du rectangle de [dx] de chaque côté horizontalement et de [dy] de chaque côté verticalement.
     * @param r : le rectangle à réduire
     * @param dx : la marge horizontale
     * @param dy : la marge verticale
     */
    @JvmStatic
    fun inset(r: Rectangle2D.Double, dx: Double, dy: Double) {
        r.x += dx
        r.width -= 2 * dx
        r.y += dy
        r.height -= 2 * dy
    }

    /**
     * Réduction du rectangle de [dx] de chaque côté horizontalement et de [dy] de chaque côté verticalement.
     * @param r : le rectangle à réduire
     * @param dx : la marge horizontale
     * @param dy : la marge verticale
     */
    @JvmStatic
    fun inset(r: Rectangle, dx: Int, dy: Int) {
        r.x += dx
        r.width -= 2 * dx
        r.y += dy
        r.height -= 2 * dy
    }

    /**
     * Conversion d'un [Rectangle2D] en [Rectangle] aux coordonnées arrondies
     * @param r : le rectangle à convertir
     * @return : le [Rectangle] arrondi
     */
    @JvmStatic
    fun toRoundedRectangle(r: Rectangle2D): Rectangle {
        val startX = Math.round(r.minX).toInt()
        val startY = Math.round(r.minY).toInt()
        val endX = Math.round(r.maxX).toInt()
        val endY = Math.round(r.maxY).toInt()
        return Rectangle(startX, startY, endX - startX, endY - startY)
    }

    /**
     * Placement centré de l'image dans la zone, réduite si nécessaire pour y tenir sans la déformer.
     * @param imageDimension : les dimensions de l'image
     * @param area : la zone dans laquelle placer l'image
     * @return : le [Rectangle] occupé par l'image dans la zone
     */
    @JvmStatic
    fun fitCentered(imageDimension: Dimension, area: Rectangle): Rectangle {
        if (imageDimension.width < area.width && imageDimension.height < area.height) {
            // The image is fully contained in the area.
            return Rectangle(
                area.x + (area.width - imageDimension.width) / 2,
                area.y + (area.height - imageDimension.height) / 2,
                imageDimension.width, imageDimension.height
            )
        }
        // Scale width to max, check whether the height is too large.
        var fitWidth = area.width
        var fitHeight = fitWidth * imageDimension.height / imageDimension.width
        if (fitHeight > area.height) {
            fitHeight = area.height
            fitWidth = fitHeight * imageDimension.width / imageDimension.height
        }
        return Rectangle(
            area.x + (area.width - fitWidth) / 2,
            area.y + (area.height - fitHeight) / 2,
            fitWidth, fitHeight
        )
    }

    /**
     * Mise à l'échelle des dimensions de l'image sans la déformer, dans les limites données.
     * Une limite nulle ou négative est ignorée.
     * @param imageSize : les dimensions de l'image
     * @param bounds : les dimensions maximales
     * @return : les nouvelles dimensions [Dimension]
     */
    @JvmStatic
    fun fitWithin(imageSize: Dimension, bounds: Dimension): Dimension {
        if (bounds.width <= 0 && bounds.height <= 0) return Dimension(imageSize)
        if (bounds.width <= 0 || bounds.height <= 0) {
            if (bounds.width > 0) {
                return Dimension(
                    bounds.width,
                    bounds.width * imageSize.height / imageSize.width
                )
            } else {
                return Dimension(
                    bounds.height * imageSize.width / imageSize.height,
                    bounds.height
                )
            }
        }
        // Fit inside both bounds, keeping the aspect ratio.
        var wT = bounds.width
        var hT: Int
        hT = wT * imageSize.height / imageSize.width
        if (hT > bounds.height) {
            hT = bounds.height
            wT = hT * imageSize.width / imageSize.height
        }
        return Dimension(wT, hT)
    }

    /**
     * Transcription et récupération des limites (.minX, .minY, .maxX, .maxY) de la matrice appliquée à l'image.
     * @param localBounds : les limites [Rectangle2D]
     * @param transform : la matric appliquée à l'image
     * @return : [Rectangle2D.Double]
     */
    @JvmStatic
    fun transformBounds(localBounds: Rectangle2D, transform: AffineTransform): Rectangle2D.Double {
        val corners = DoubleArray(8)
        val transformed = DoubleArray(8)
        corners[0] = localBounds.minX
        corners[1] = localBounds.minY;  // Top-left corner (TL)
        corners[2] = localBounds.maxX
        corners[3] = localBounds.minY;  // TR
        corners[4] = localBounds.minX
        corners[5] = localBounds.maxY;  // BL
        corners[6] = localBounds.maxX
        corners[7] = localBounds.maxY;  // BR
        transform.transform(corners, 0, transformed, 0, 4)
        var minX = Double.MAX_VALUE
        var maxX = -Double.MAX_VALUE
        var minY = Double.MAX_VALUE
        var maxY = -Double.MAX_VALUE
        for (i in transformed.indices) {
            if (i % 2 == 0) {
                // x parts / -coordinates.
                minX = Math.min(minX, transformed[i])
                maxX = Math.max(maxX, transformed[i])
            } else {
                // y parts / -coordinates.
                minY = Math.min(minY, transformed[i])
                maxY = Math.max(maxY, transformed[i])
            }
        }
        val transRect = Rectangle2D.Double()
        transRect.x = minX
        transRect.y = minY
        transRect.width = maxX - minX
        transRect.height = maxY - minY
        return transRect
    }

    /**
     * Calcul des limites du rectangle après rotation autour de son centre
     * @param frame : le rectangle
     * @param rotationAngle : l'angle de rotation
     * @return : [Rectangle2D.Double]
     */
    @JvmStatic
    fun rotateBounds(frame: Rectangle2D.Double, rotationAngle: Double): Rectangle2D.Double {
        val rotatePlat = AffineTransform.getRotateInstance(
            rotationAngle,
            frame.centerX, frame.centerY
        )
        return transformBounds(frame, rotatePlat)
    }

    /**
     * Calcul de la distance entre deux coordonnées par le théorème de Pythagore
     * @param x1 : première coordonnée x
     * @param y1 : première coordonnée y
     * @param x2 : deuxième coordonnée x
     * @param y2 : deuxième coordonnée y
     * @return : la distance entre les deux points
     */
    @JvmStatic
    fun distance(x1: Double, y1: Double, x2: Double, y2: Double): Double {
        return Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0))
    }

    /**
     * Calcul de la distance entre les centres de deux [Rectangle2D] par le théorème de Pythagore
     * @param r : premier [Rectangle2D]
     * @param q : second [Rectangle2D]
     * @return : la distance entre les deux points au centre
     */
    @JvmStatic
    fun centerDistance(r: Rectangle2D, q: Rectangle2D): Double {
        return distance(r.centerX, r.centerY, q.centerX, q.centerY)
    }

    /**
     * Récupération du facteur d'échelle de la matrice de transformation affine
     * @param transform : la matrice de transformation
     * @return : le facteur d'échelle le long de l'axe x
     */
    @JvmStatic
    fun scaleFactor(transform: AffineTransform): Double {
        val p = Point2D.Double(0.0, 0.0)
        val p1 = transform.transform(p, null)
        val p2 = transform.transform(Point2D.Double(100.0, 0.0), null)
        val d = p1.distance(p2)
        return d / 100.0
    }


}
