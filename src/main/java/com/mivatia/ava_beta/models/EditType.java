/*
 * String constants for the four edit kinds: delete, discard, edit, highlight.
 */
package com.mivatia.ava_beta.models;

public interface EditType {
    String EDIT_TYPE_DELETE = "delete";
    String EDIT_TYPE_DISCARD = "discard";
    String EDIT_TYPE_EDIT = "edit";
    String EDIT_TYPE_HIGHLIGHT = "highlight";
}
