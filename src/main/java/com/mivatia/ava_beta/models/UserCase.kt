/*
 * Immutable holder of a description, metric type and image string.
 */
package com.mivatia.ava_beta.models

class UserCase(val description: String, val metricType: String, val image: String)
