/*
 * Holds one image's position and path.
 */
package mobile.scanner.pdf

class ImageItem(var position: Int = 0, var path: String = "")
