/*
 * Twelve ordered size steps, each mapping its constant name to an integer from 14 up to 53,
 * returned by getSize.
 */
package com.mivatia.ava_beta.models;

public enum GroupFontSize {
    xSmall(14),
    small(15),
    medium(16),
    large(17),
    xLarge(19),
    xxLarge(21),
    xxxLarge(23),
    ax1(28),
    ax2(33),
    ax3(40),
    ax4(47),
    ax5(53);

    int size;

    GroupFontSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
