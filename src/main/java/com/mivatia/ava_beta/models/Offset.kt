package com.mivatia.ava_beta.models

/**
 * Character range of one spoken word in the synthesized text: start inclusive, end exclusive.
 */
class Offset(val startOffset: Int, val endOffset: Int)
