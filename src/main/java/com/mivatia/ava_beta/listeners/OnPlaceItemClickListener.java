/*
 * Single-method callback that receives the PlaceItem that was clicked.
 */
package com.mivatia.ava_beta.listeners;

import com.mivatia.ava_beta.models.PlaceItem;

public interface OnPlaceItemClickListener { void onPlaceItemClick(PlaceItem place); }
