/*
 * Declares an empty class with no members or behaviour.
 */
package mobile.scanner.pdf

class PDFWaterMarkMaker
