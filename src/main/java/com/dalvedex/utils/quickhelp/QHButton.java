package com.dalvedex.utils.quickhelp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;

/** 
 * In fact it is a JButton with automatic tooltip knowing that
 * a QHButton is invoking help info for another component.
 * By default it has an icon which is a small question mark icon. 
 */
public class QHButton extends JButton implements QuickHelp {

    /** 
     * The path haven't been defined yet. Default path defined in
     * QHManager will be used.
     */
    private String path = null;
    
    /** The name of the help file. */
    private String file;
    
    /**
     * Defines whether tool tip text should be automatically
     * set to the localized "Help" text for this button.
     * @see #getToolTipText()
     */
    private boolean enableAutomaticToolTip;
    
    /** 
     * Creates a QHButton without text. 
     */
    public QHButton() {
        this(null);
    }

    /** 
     * Creates a QHButton by specified help file. 
     * @param file the file name to search for help for.
     */
    public QHButton(String file) {
        super(QHManager.DEFAULT_ICON);
        // In a QHLink this call reaches the overriding setText before QHLink's own field
        // initializers have run.
        setText(null);
        // Starts with the localized "Help" tooltip. Subclasses and callers can switch it off
        // afterwards.
        enableAutomaticToolTip(true);
        this.file = file;
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button itself is passed as the QuickHelp. With no parent given, the dialog
                // is centred on this button.
                QHManager.showDialog(QHButton.this);
            }
        });
    }
    
    /**
     * If this method is enabled the method <code>getTooltipText()</code>
     * returns the localized "Help" text.
     * @param b true - if tool`s tip should be set automatically,
     * false - if tool`s tip should be set manually.
     */
    public void enableAutomaticToolTip(boolean b) {
        // A non-null tooltip, even an empty one, registers the button with Swing's tooltip
        // manager, so the overriding getToolTipText is asked. Disabling leaves the current tooltip
        // text in place.
        if (b)
            setToolTipText("");
        enableAutomaticToolTip = b;
    }

    /**
     * Returns the string to be used as the tooltip for this component.
     * If automatic tooltip is enabled this method returns the localized
     * "Help" text from the resource bundle.
     */
    public String getToolTipText(){
        // The bundle is looked up on every call, using the default locale.
        if (!enableAutomaticToolTip)
            return super.getToolTipText();
        else 
            return ResourceBundle.getBundle("com.dalvedex.utils.quickhelp.Res").getString("Help");
    }
    
    /**
     * Null means QHManager's default path is used for lookup.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return file;
    }
    
    public void setFileName(String file) {
        this.file = file;
    }
}
