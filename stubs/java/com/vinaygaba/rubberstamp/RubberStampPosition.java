/* Replacement for RubberStamp's RubberStampPosition (com.vinaygaba.rubberstamp, not served by any registry): where the stamp goes. */
package com.vinaygaba.rubberstamp;

/**
 * The library's enum also has corner, edge, tile and custom positions, which this stub does not
 * define.
 */
public enum RubberStampPosition {
    CENTER
}
