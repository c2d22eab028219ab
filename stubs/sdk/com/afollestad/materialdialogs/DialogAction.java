// Stand-in for Material Dialogs 0.9: the button a MaterialDialog callback was fired for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
