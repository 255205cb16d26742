/*
 * German bundle with the same "Help" and "Close" keys, picked by ResourceBundle for German
 * locales.
 */
package com.dalvedex.utils.quickhelp;

import java.util.ListResourceBundle;

public class Res_de extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
        {"Help", "Hilfe"}, 
        {"Close", "Schliessen"}
    };

    public Object[][] getContents() {
        return contents;
    }
}
