package com.dalvedex.utils.quickhelp;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * It is a QHButton that looks like a link. 
 * By default it has no icon.
 * @see QHButton
 */
public class QHLink extends QHButton {

    String text = null;
    /**
     * This is the shared default link colour. fg holds each instance's colour to restore after
     * hovering.
     */
    static Color foreground = new Color(0, 0, 199);
    Color fg = foreground;
    /** 
     * Creates a QHLink without text. 
     */
    public QHLink() {
        this(null);
    }

    /** 
     * Creates a QHLink by specified help file.
     * @param file the file name to search for help for. 
     */
    public QHLink(String file) {
        super(file);
        setBorder(null);
        setFocusable(false);
        setOpaque(false);
        setIcon(null);
        // Makes sure processMouseEvent receives enter and exit events for the hover effect.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        setForeground(foreground);
    }

    /** 
     * Sets specified text to the button. 
     * @param text String to display on the button. 
     */
    public void setText(String text) {
        this.text = text;
        // The text is embedded unescaped, so it is read as HTML markup. Null clears the label.
        super.setText(text == null ? null : "<html><body><b><u>" + text + "</u></b></body></html>");
    }
    
    protected void processMouseEvent(MouseEvent e){
        switch(e.getID()) {
            
            case MouseEvent.MOUSE_ENTERED:
                // The colour current at entry is saved, so a colour set with setForeground is
                // restored on exit rather than the static default.
                fg = getForeground();
                setForeground(fg.brighter());
                break;
                
            case MouseEvent.MOUSE_EXITED:
                setForeground(fg);
                break;
        }
        // Passing the event on keeps the normal button press and click handling.
        super.processMouseEvent(e);
    }
}
