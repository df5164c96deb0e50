/*
 * Single-method callback that receives the BoostWordItem that was clicked.
 */
package com.mivatia.ava_beta.listeners;

import com.mivatia.ava_beta.models.BoostWordItem;

public interface OnBoostWordItemClickListener { void onBoostWordItemClick(BoostWordItem item); }
