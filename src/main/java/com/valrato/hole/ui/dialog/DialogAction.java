/*
 * Names the positive and negative buttons a dialog can report.
 */
package com.valrato.hole.ui.dialog;

public enum DialogAction {
    /**
     * 积极按钮
     */
    POSITIVE,
    /**
     * 消极按钮
     */
    NEGATIVE;
}
