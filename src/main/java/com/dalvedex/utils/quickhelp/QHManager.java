/*
 * Loads and shows per-language help texts for QuickHelp components and, in debug mode, lets them
 * be edited and saved. showDialog builds a modal dialog whose text comes from getFileContent,
 * which reads a classpath resource named by prepareFileName as path, then language, then file
 * name, with ".txt" added unless the name already ends in a known extension. Static fields hold
 * state shared by every call: the default path, the directory resolved from it, the chosen
 * language and the list of eligible languages. In debug mode an editor, a language combo and a
 * Save button are added, and Save goes through save and write to the class directory and, if it
 * exists, a matching src directory.
 */
package com.dalvedex.utils.quickhelp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

/** 
 *  Manager of the whole quick help process. Here some global parameters
 *  can be set (indicatively).
 */
public class QHManager {
    
    /**
     * Debug mode can be set equals true only before the dialog was shown to the user. 
     * In debug mode the dialog window of quick help has a special panel to edit help file.
     */
    public static boolean DEBUG = false;
    /** 
     * Encoding of files. Works with other(not only language files).
     * Indicative. By default this value is "UTF-8".
     */
    public static String ENCODING = "UTF-8";
    
    /**
     * Used when DEBUG is false; the debug size is taller so the editor pane below the viewer fits.
     */
    public static Dimension DIALOG_SIZE = new Dimension(350, 250); 
    public static Dimension DIALOG_SIZE_DEBUG = new Dimension(350, 350); 
    
    /**
     * Default icons of QH buttons.
     */
    public static ImageIcon DEFAULT_ICON = new ImageIcon(QHManager.class.getResource( "quickhelp.gif" ));
    
    /**
     *  Languages in which help should be available.
     */
    private static String[] languages = new String[]{"en", "fr", "nl"};
    
    /**
     * A default path.
     */
    private static String path = "";
    
    /**
     * Disk directory resolved from the default path by setPath; save reuses it only when the
     * component's path equals the default path, and stays null if the resource was never found.
     */
    private static File dirClass = null;
    /**
     * Explicit language choice; null or empty makes getLanguage fall back to the system locale.
     */
    private static String language = null;

    public static String getPath() {
        return path;
    }

    /**
     * The path is stored even when no resource exists for it, leaving dirClass unchanged; the
     * trailing "/" asks for the directory, and the scheme specific part drops the "file:" prefix,
     * e.g. "file:/app/classes/help/" gives "/app/classes/help/".
     */
    public static void setPath(String path) throws IOException {
        URL url = QHManager.class.getResource(path + "/");
        QHManager.path = path;
        if (url != null)
            dirClass = new File(URI.create(url.toString()).getSchemeSpecificPart());
    }
    
    /**
     * Order of choice: explicit language, then the default locale's language if listed, else the
     * first listed language; with {"en", "fr", "nl"} and a German locale the result is "en".
     */
    public static String getLanguage() {
        if (language != null && !language.equals(""))
            return language;
        String lang = Locale.getDefault().getLanguage();
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(lang))
                return lang;
        }
        return getDefaultLanguage();
    }
    
    /**
     * Null or empty is accepted and clears the choice, but only inside the loop, so with an empty
     * language list every value throws.
     */
    public static void setLanguage(String language) {
        for (int i = 0; i < languages.length; i++) {
            if (language == null || language.equals("") || languages[i].equals(language)) {
                QHManager.language = language;
                return;
            }
        }
        throw new IllegalArgumentException("The language '" + language + "' is not among eligible languages!");
    }
    
    /**
     * Each code must equal what Locale normalises it to, so "EN" is rejected because Locale turns
     * it into "en"; the array itself is stored, so later changes to it by the caller show through.
     */
    public static void setLanguages(String[] languages) {
        for (int i = 0; i < languages.length; i++) {
            if (!languages[i].equals(new Locale(languages[i]).getLanguage()))
                throw new IllegalArgumentException("Wrong language '" + languages[i] + "'");             
        }
        QHManager.languages = languages;
    }
    
    public static String[] getLanguages() {
        return languages;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the language list is empty.
     */
    public static String getDefaultLanguage() {
        return languages[0];
    }

    /**
     * Problems are returned as text for the dialog instead of being thrown; a missing resource
     * makes getResource return null, and the resulting exception also yields the "Can't find"
     * message with the resolved name.
     */
    static String getFileContent(QuickHelp qh, String lang) {
        if (qh.getFileName() == null || qh.getFileName().equals(""))
            return "The file is not specified!";
        StringBuffer txt = new StringBuffer();
        String sUrl = prepareFileName(qh, lang);
        try {
            URL url = QHManager.class.getResource(sUrl);
            BufferedReader bufin = new BufferedReader(new InputStreamReader(url.openStream(), ENCODING));
            String s;
            // readLine strips line ends, so each line gets "\n" back; a last line without one
            // still ends in "\n".
            while((s = bufin.readLine()) != null)
                txt.append(s + "\n");
            bufin.close();
        } catch(Exception ex) {
            return "Can’t find \n'" + sUrl + "'!";
        }
        return txt.toString();
    }
    
    /**
     * A null language means the current getLanguage; a null component path falls back to the
     * default path, but an empty one is used as is, e.g. default path "/help", file "intro", lang
     * "fr" gives "/help/fr/intro.txt".
     */
    static String prepareFileName(QuickHelp qh, String lang) {
        if (qh.getFileName() == null)
            return null;
        String path = qh.getPath() != null ? qh.getPath() : QHManager.path;
        return path + "/" + (lang == null ? getLanguage() : lang) + prepareFileName(qh);
    }
    
    /**
     * The slash is added only when missing and the extension test ignores case while the name
     * keeps it: "Guide.HTML" gives "/Guide.HTML", "intro" gives "/intro.txt".
     */
    static String prepareFileName(QuickHelp qh) {
        if (qh.getFileName() == null)
            return null;
        String ext = qh.getFileName().toLowerCase();
        return  (!qh.getFileName().startsWith("/") ? "/" : "") + qh.getFileName() + 
            (ext.endsWith(".html") || ext.endsWith(".htm") || ext.endsWith(".txt") || ext.endsWith(".rtf") ? "" : ".txt");
    }
    
    /**
     * With no parent the dialog is framed and centred on qh itself, so qh must then be a
     * Component.
     */
    public static void showDialog(QuickHelp qh) {
        ResourceBundle res = ResourceBundle.getBundle("com.dalvedex.utils.quickhelp.Res");
        showDialog(null, res.getString("Help"), qh);
    }
    
    /** 
     * The method can be explicitly called to display the help dialog. 
     * @param parent component that invokes 'help', used to center the dialog; if null, the custom component is used.
     * @param title the title of the dialog.
     * @param qh instance of the custom component that has invoked 'help'.
     */
    public static void showDialog(Component parent, String title, 
            final QuickHelp qh) {
        ResourceBundle res = ResourceBundle.getBundle("com.dalvedex.utils.quickhelp.Res");
        
        // The cast throws ClassCastException when parent is null and qh is not a Component.
        final JDialog dlg = new JDialog(JOptionPane.getFrameForComponent(parent != null ? parent : (Component)qh), title, true);
        final JTextPane txpInfo = new JTextPane();
        JScrollPane scrInfo = new JScrollPane(txpInfo);
        dlg.getContentPane().add(scrInfo, BorderLayout.CENTER);
        JPanel pnlButtons = new JPanel();
        dlg.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        // The content type comes from the file name so HTML and RTF files are rendered, and it is
        // set before setText so the text is parsed in that format.
        txpInfo.setContentType(getContentType(qh.getFileName()));
        txpInfo.setEditable(false);
        // In debug mode the viewer always shows the default language, while the editor starts with
        // getLanguage.
        txpInfo.setText(getFileContent(qh, DEBUG ? getDefaultLanguage() : null));
        txpInfo.setBackground(SystemColor.info);
        txpInfo.setCaretPosition(0);
        if (DEBUG) {
            JPanel pnlEditor = new JPanel(new BorderLayout());
            pnlEditor.setBorder(BorderFactory.createTitledBorder("Editor"));
            final JTextPane txpEditor = new JTextPane();
            txpEditor.setContentType(getContentType(qh.getFileName()));
            txpEditor.setEditable(true);
            txpEditor.setText(getFileContent(qh, null));
            txpEditor.setCaretPosition(0);
            pnlEditor.add(new JScrollPane(txpEditor), BorderLayout.CENTER);
            
            final JComboBox cbx = new JComboBox(languages);
            cbx.setPreferredSize(new Dimension(60, cbx.getPreferredSize().height));
            cbx.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String lang = (String)cbx.getSelectedItem();
                    txpEditor.setText(getFileContent(qh, lang));
                }
            });
            // Starts the combo on the same language the editor was loaded with at 344.
            cbx.setSelectedItem(getLanguage());
            pnlButtons.add(cbx);
            
            JButton btnSave = new JButton("Save");
            btnSave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    save(dlg, qh, (String)cbx.getSelectedItem(), txpEditor.getText());
                    // Index 0 holds the default language, the one the viewer shows, so only saving
                    // that language reloads the viewer.
                    if (cbx.getSelectedIndex() == 0)
                        txpInfo.setText(getFileContent(qh, getDefaultLanguage()));
                }
            });
            pnlButtons.add(btnSave);
            
            pnlButtons.add(new JSeparator());
            
            // Moving scrInfo into the split pane and adding the split to CENTER replaces the
            // scroll pane placed there at 330.
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrInfo, pnlEditor);
            split.setDividerLocation(130);
            dlg.getContentPane().add(split,  BorderLayout.CENTER);
        }
        
        JButton btnClose = new JButton(res.getString("Close"));
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dlg.dispose();
            }
        });
        pnlButtons.add(btnClose);
        
        Dimension ps = DEBUG ? DIALOG_SIZE_DEBUG : DIALOG_SIZE;
        dlg.setSize(ps);
        dlg.setLocationRelativeTo(parent != null ? parent : (Component)qh);
        // The dialog is modal, so this call returns only once the dialog has been closed.
        dlg.show();
    }

    /**
     * Matches the extensions prepareFileName leaves alone; a name without one gets ".txt" there
     * and plain text here.
     */
    private static String getContentType(String fileName) {
        if (fileName == null)
            return "text/plain";
        String ext = fileName.toLowerCase();
        if (ext.endsWith(".html") || ext.endsWith(".htm"))
            return "text/html";
        if (ext.endsWith(".rtf"))
            return "text/rtf";
        return "text/plain";
    }
    
    /**
     * Writes to the class directory and, when it exists, to the src directory got by replacing
     * "classes" with "src" in its path, e.g. "/proj/target/classes/help" gives
     * "/proj/target/src/help"; missing language folders and files are created and each creation is
     * reported.
     */
    private static void save(JDialog dlg, QuickHelp qh, String lang, String toWrite) {
        if (qh.getFileName() == null || qh.getFileName().equals("")) {
            JOptionPane.showMessageDialog(dlg, "The file name is not specified!", 
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Unlike prepareFileName, an empty component path counts as unset here.
        String sPath = qh.getPath() != null && !qh.getPath().equals("") ? qh.getPath() : path;
        File dirClass = QHManager.dirClass;
        // The cached directory belongs to the default path only, so another path, or a cache never
        // filled, is resolved again.
        if (!sPath.equals(path) || dirClass == null) {
            URL url = QHManager.class.getResource(sPath + "/");
            if (url == null) {
                JOptionPane.showMessageDialog(dlg, "The path '" + sPath + "' doesn't exists!", 
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;                
            }
            dirClass = new File(URI.create(url.toString()).getSchemeSpecificPart());
        }
        // replaceAll takes a regex and replaces every "classes" in the whole absolute path, not
        // only the last folder.
        File dirSrc = new File(dirClass.getAbsolutePath().replaceAll("classes", "src"));
        File dirClassL = new File(dirClass.getAbsoluteFile() + File.separator + lang);
        if (!dirClassL.exists()) {
            dirClassL.mkdirs();
            JOptionPane.showMessageDialog(dlg, "Folder '" + dirClassL.getAbsoluteFile() + "' has been created!");
        }
        // prepareFileName starts with "/", so the name holds a doubled separator, which File
        // collapses.
        File fClass = new File(dirClassL.getAbsolutePath() + File.separator + prepareFileName(qh));
        if (!fClass.exists()) {
            try {
                fClass.createNewFile();
                JOptionPane.showMessageDialog(dlg, "File '" + fClass.getAbsoluteFile() + "' has been created!");
            } catch(Exception ex) {ex.printStackTrace();}
        }
        // Runs even if createNewFile failed; write then reports its own error.
        write(dlg, fClass, toWrite);
        if (dirSrc.exists()) {
            File dirSrcL = new File(dirSrc.getAbsoluteFile() + File.separator + lang);
            if (!dirSrcL.exists()) {
                dirSrcL.mkdirs();
                JOptionPane.showMessageDialog(dlg, "Folder '" + dirSrcL.getAbsoluteFile() + "' has been created!");
            }
            File fSrc = new File(dirSrcL.getAbsolutePath() + File.separator + prepareFileName(qh));
            if (!fSrc.exists()) {
                try {
                    fSrc.createNewFile();
                    JOptionPane.showMessageDialog(dlg, "File '" + fSrc.getAbsoluteFile() + "' has been created!");
                } catch(Exception ex) {ex.printStackTrace();}            
            }
            write(dlg, fSrc, toWrite);
        }
    }
    
    private static void write(JDialog dlg, File file, String toWrite) {
        try {
            // Uses the same ENCODING that getFileContent reads with, so saved text reads back
            // unchanged; success and failure are each reported in a message box.
            Writer fw = new OutputStreamWriter(new FileOutputStream(file), ENCODING);
            fw.write(toWrite);
            fw.flush();
            fw.close();
            JOptionPane.showMessageDialog(dlg, "Data has been saved to '" + file.getAbsoluteFile() + "'!");
        } catch(Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(dlg, "Data has not been saved to '" + file.getAbsoluteFile() + "'!\n" + ex, 
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
