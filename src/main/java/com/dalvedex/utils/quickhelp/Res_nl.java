/*
 * Dutch bundle with the same "Help" and "Close" keys, picked by ResourceBundle for Dutch locales.
 */
package com.dalvedex.utils.quickhelp;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
        {"Help", "Hulp"}, 
        {"Close", "Sluiten"}
    };

    public Object[][] getContents() {
        return contents;
    }
}
