/*
 * Holds a boost word string and a mutable hasAdded flag, both constructor-set.
 */
package com.mivatia.ava_beta.models

class BoostWordItem {
    var boostWord: String
    var hasAdded = false

    constructor(boostWord: String, hasAdded: Boolean) {
        this.boostWord = boostWord
        this.hasAdded = hasAdded
    }
}
