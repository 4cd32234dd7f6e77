// Replacement of com.daasuu:EasingInterpolator's Ease (not served): the easing curve
// shinebutton 0.1.7 asks for (QUART_OUT is the only constant its classes use).
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
