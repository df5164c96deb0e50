package com.mivatia.ava_beta.models;

/**
 * Named font sizes mapped to integers, rising from xSmall at 15 to ax5 at 60; getSize returns the
 * number given to each constant.
 */
public enum SoloFontSize {

    xSmall(15),
    small(16),
    medium(17),
    large(19),
    xLarge(21),
    xxLarge(23),
    xxxLarge(28),

    ax1(33),
    ax2(40),
    ax3(47),
    ax4(53),
    ax5(60);

    int size;

    SoloFontSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

}
