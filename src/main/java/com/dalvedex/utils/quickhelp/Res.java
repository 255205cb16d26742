/*
 * Base English bundle holding the "Help" tooltip and title text and the "Close" button label.
 */
package com.dalvedex.utils.quickhelp;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
        {"Help", "Help"}, 
        {"Close", "Close"}
    };

    public Object[][] getContents() {
        return contents;
    }
}
