/*
 * Holds one place's details as mutable properties, all set by a single constructor; only
 * placeName, isWorship and isCustomized are non-null, and placeType keeps the org.json array it
 * was given.
 */
package com.mivatia.ava_beta.models

import org.json.JSONArray

class PlaceItem {
    var placeName: String
    var placeAddress: String?
    var placePhotoUrl: String?
    var placeId: String?
    var placeType: JSONArray?
    var orgType: String?
    var isWorship: Boolean
    var isCustomized: Boolean
    /**
     * isFromParse and hasAdmin default to false when callers omit them but stay nullable, so later
     * code may set them to null.
     */
    var isFromParse: Boolean?
    var hasAdmin: Boolean?

    constructor(
        placeName: String, placeAddress: String?, placePhotoUrl: String?, placeId: String?,
        placeType: JSONArray?, orgType: String?,
        isWorship: Boolean, isCustomized: Boolean, isFromParse: Boolean? = false, hasAdmin: Boolean? = false
    ) {
        this.placeName = placeName
        this.placeAddress = placeAddress
        this.placePhotoUrl = placePhotoUrl
        this.placeId = placeId
        this.placeType = placeType
        this.orgType = orgType
        this.isWorship = isWorship
        this.isCustomized = isCustomized
        this.isFromParse = isFromParse
        this.hasAdmin = hasAdmin
    }
}
