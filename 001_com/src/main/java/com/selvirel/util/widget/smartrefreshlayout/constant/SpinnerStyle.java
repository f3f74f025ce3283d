/*
 * A header reports one of these values from getSpinnerStyle.
 */
package com.selvirel.util.widget.smartrefreshlayout.constant;

/**
 * How the header moves while pulled. This layout draws every header as Translate (it slides down
 * above the content).
 */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
