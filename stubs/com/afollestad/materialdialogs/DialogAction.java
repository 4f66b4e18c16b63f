// Stand-in for the material dialogs library (stubs/): the button a callback was called for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
