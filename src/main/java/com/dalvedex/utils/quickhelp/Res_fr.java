/*
 * French bundle with the same "Help" and "Close" keys, picked by ResourceBundle for French
 * locales.
 */
package com.dalvedex.utils.quickhelp;

import java.util.ListResourceBundle;

public class Res_fr extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
        {"Help", "Aide"}, 
        {"Close", "Fermer"}
    };

    public Object[][] getContents() {
        return contents;
    }
}
