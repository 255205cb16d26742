/*
 * Tests the QuickHelp button, link, manager and help dialog through real Swing windows. Each test
 * starts a dialog with open(), which posts the action to the event thread and polls until a new
 * JDialog shows. all() and button() then find components inside it, and close() clicks its Close
 * button. QHManager's static settings and the default Locale are shared by every test, so the
 * field initialisers capture them, setUp sets English and "/help", and tearDown restores them. The
 * debug tests write help files to disk and delete them afterwards.
 */
package com.dalvedex.utils.quickhelp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Applies to every test, so a dialog that never opens or never closes fails that test instead of
 * stalling the run.
 */
@Timeout(60)
class QuickHelpTest {

    /**
     * These initialisers run before setUp changes the static settings, so tearDown can put back
     * the values found at start.
     */
    private final Locale locale = Locale.getDefault();
    private final String path = QHManager.getPath();
    private final String[] languages = QHManager.getLanguages();

    @BeforeEach
    void setUp() throws Exception {
        // The assertions compare English labels such as "Help" and "Close", so the default locale
        // must be English.
        Locale.setDefault(Locale.ENGLISH);
        QHManager.setPath("/help");
    }

    @AfterEach
    void tearDown() throws Exception {
        // Disposing on the event thread and waiting matters because open() returns any showing
        // JDialog, and a dialog left by a failed test would be picked up by the next one.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        QHManager.DEBUG = false;
        QHManager.setLanguages(languages);
        QHManager.setLanguage(null);
        QHManager.setPath(path);
        Locale.setDefault(locale);
    }

    @Test
    void buttonHasIconAndTooltipAndOpensItsHelp() throws Exception {
        QHButton button = new QHButton("intro");
        assertSame(QHManager.DEFAULT_ICON, button.getIcon());
        assertEquals("Help", button.getToolTipText());
        button.enableAutomaticToolTip(false);
        button.setToolTipText("About the intro");
        assertEquals("About the intro", button.getToolTipText());

        JDialog dlg = open(button::doClick, null);
        // The first text pane in component order is the one that shows the file; the text read
        // back ends with a newline.
        assertEquals("Intro\n", all(dlg, JTextPane.class).get(0).getText());
        close(dlg);
    }

    @Test
    void linkIsBoldUnderlinedAndBrighterUnderTheMouse() throws Exception {
        QHLink link = new QHLink("about.html");
        assertNull(link.getIcon());
        link.setText("About");
        assertEquals("<html><body><b><u>About</u></b></body></html>", link.getText());
        Color color = link.getForeground();
        // Entering makes the foreground brighter and exiting restores the exact earlier colour.
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertEquals(color.brighter(), link.getForeground());
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        assertEquals(color, link.getForeground());

        JDialog dlg = open(link::doClick, null);
        assertTrue(all(dlg, JTextPane.class).get(0).getText().contains("About"));
        close(dlg);
    }

    @Test
    void dialogShowsTheFileInTheCurrentLanguageUntilClosed() throws Exception {
        QHManager.setLanguage("nl");
        // open() runs showDialog through invokeLater, so the test thread keeps polling while the
        // modal dialog blocks the event thread.
        JDialog dlg = open(() -> QHManager.showDialog(new QHButton("intro")), null);
        assertEquals("Help", dlg.getTitle());
        assertTrue(dlg.isModal());
        assertEquals("Inleiding\n", all(dlg, JTextPane.class).get(0).getText());
        close(dlg);
        // After Close the dialog is not just hidden but no longer displayable.
        assertFalse(dlg.isDisplayable());

        QHManager.setLanguage("en");
        dlg = open(() -> QHManager.showDialog(new QHLink("about.html")), null);
        JTextPane pane = all(dlg, JTextPane.class).get(0);
        // A file ending in .html is shown as HTML, so getText returns markup rather than plain
        // text.
        assertEquals("text/html", pane.getContentType());
        assertTrue(pane.getText().contains("<b>About</b>"));
        close(dlg);
    }

    @Test
    void fileIsLookedUpUnderThePathAndLanguage() {
        QHButton qh = new QHButton("intro");
        // The name is built as path, language, then file name. A null language falls back to "en",
        // and a name with no kept extension gets ".txt".
        assertEquals("/help/fr/intro.txt", QHManager.prepareFileName(qh, "fr"));
        assertEquals("/help/en/intro.txt", QHManager.prepareFileName(qh, null));
        qh.setPath("/other");
        // The leading slash is dropped and the upper-case ".HTM" is kept without adding ".txt".
        qh.setFileName("/Page.HTM");
        assertEquals("/other/en/Page.HTM", QHManager.prepareFileName(qh, null));
        qh.setFileName("notes.md");
        // ".md" is not a kept extension, so the result is "notes.md.txt".
        assertEquals("/other/en/notes.md.txt", QHManager.prepareFileName(qh, null));
        for (String ext : new String[] {".txt", ".html", ".rtf"}) {
            qh.setFileName("a" + ext);
            assertEquals("/other/en/a" + ext, QHManager.prepareFileName(qh, null));
        }

        // With no path of its own, the button falls back to the manager's "/help".
        qh.setPath(null);
        qh.setFileName("intro");
        assertEquals("Intro\n", QHManager.getFileContent(qh, "en"));
        qh.setFileName("missing");
        // A missing file yields a message naming the full resolved name; null and empty names both
        // yield "not specified".
        assertEquals("Can’t find \n'/help/en/missing.txt'!", QHManager.getFileContent(qh, null));
        qh.setFileName(null);
        assertEquals("The file is not specified!", QHManager.getFileContent(qh, null));
        qh.setFileName("");
        assertEquals("The file is not specified!", QHManager.getFileContent(qh, null));
    }

    @Test
    void languagesAreCheckedAndFallBack() {
        assertThrows(IllegalArgumentException.class, () -> QHManager.setLanguages(new String[] {"en", "FR"}));
        assertThrows(IllegalArgumentException.class, () -> QHManager.setLanguage("de"));

        QHManager.setLanguage("fr");
        assertEquals("fr", QHManager.getLanguage());
        // An empty code falls back like null does.
        QHManager.setLanguage("");
        assertEquals("en", QHManager.getLanguage());
        QHManager.setLanguage("nl");
        QHManager.setLanguage(null);
        assertEquals("en", QHManager.getLanguage());

        // The fallback follows the list: "nl" is returned once "en" is no longer listed.
        QHManager.setLanguages(new String[] {"nl", "fr"});
        assertEquals("nl", QHManager.getLanguage());
    }

    @Test
    void labelsFollowTheLocale() {
        Locale.setDefault(Locale.FRENCH);
        assertEquals("Aide", new QHButton("intro").getToolTipText());
        assertEquals("Fermer", ResourceBundle.getBundle("com.dalvedex.utils.quickhelp.Res").getString("Close"));
    }

    @Test
    void debugEditorSavesIntoTheChosenLanguage() throws Exception {
        // new File(URI) accepts only file: URIs, so this needs the resources in a directory.
        File dir = new File(getClass().getResource("/help").toURI());
        File nl = new File(dir, "nl/edited.txt"), en = new File(dir, "en/edited.txt");
        QHManager.DEBUG = true;
        try {
            JDialog dlg = open(() -> QHManager.showDialog(new QHButton("edited")), null);
            List<JTextPane> panes = all(dlg, JTextPane.class);
            JTextPane info = panes.get(0), editor = panes.get(1);
            JComboBox cbx = all(dlg, JComboBox.class).get(0);

            // Saving into "nl" must not create the English file, and the shown English text still
            // reports the missing file.
            save(dlg, cbx, editor, "nl", "Bewerkt");
            assertEquals("Bewerkt", new String(Files.readAllBytes(nl.toPath()), "UTF-8"));
            assertFalse(en.exists());
            assertTrue(info.getText().startsWith("Can’t find"));

            // Saving into the shown language refreshes the info pane at once.
            save(dlg, cbx, editor, "en", "Edited");
            assertEquals("Edited\n", info.getText());
            close(dlg);
        } finally {
            nl.delete();
            en.delete();
        }
    }

    @Test
    void debugEditorSavesWhereItReadsUnderAFolderWithSpacesInTheEncoding() throws Exception {
        // The space in the folder name is percent-encoded in the file URL, which the save must
        // resolve to the same folder it reads from.
        File root = new File(Files.createTempDirectory("quick help").toFile(), "classes");
        new File(root, "own").mkdirs();
        URL classes = QHManager.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent makes this loader load a separate QHManager with its own statics, so DEBUG
        // and ENCODING can change without touching the test's copy. Those classes differ from the
        // test's, hence the reflection.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {root.toURI().toURL(), classes}, null)) {
            Class<?> manager = loader.loadClass(QHManager.class.getName());
            manager.getField("DEBUG").set(null, true);
            // Writing "Café" in ISO-8859-1 and reading it back unchanged shows both directions use
            // the same encoding.
            manager.getField("ENCODING").set(null, "ISO-8859-1");
            // The rows cover the button's own folder, the manager's default and a folder set on
            // the manager. The index in "Café " + i tells the rows' saves apart.
            String[][] paths = {{null, "/own"}, {null, null}, {"/own", null}}; // the manager's, the button's
            for (int i = 0; i < paths.length; i++) {
                if (paths[i][0] != null)
                    manager.getMethod("setPath", String.class).invoke(null, paths[i][0]);
                JButton button = (JButton) loader.loadClass(QHButton.class.getName()).getConstructor(String.class).newInstance("edited");
                button.getClass().getMethod("setPath", String.class).invoke(button, paths[i][1]);
                JDialog dlg = open(button::doClick, null);
                List<JTextPane> panes = all(dlg, JTextPane.class);
                save(dlg, all(dlg, JComboBox.class).get(0), panes.get(1), "en", "Café " + i);
                assertEquals("Café " + i + "\n", panes.get(0).getText());
                close(dlg);
            }
        } finally {
            // Reverse order deletes files before their folders, starting from the temporary
            // directory.
            try (Stream<Path> files = Files.walk(root.getParentFile().toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * Selects the language and text, clicks Save, then confirms each message box with OK until one
     * reports the save.
     */
    private static void save(JDialog dlg, JComboBox cbx, JTextPane editor, String lang, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            cbx.setSelectedItem(lang);
            editor.setText(text);
        });
        Runnable click = button(dlg, "Save")::doClick;
        String message;
        do {
            JDialog box = open(click, dlg);
            // Later rounds pass a null action, so open() only waits for the next box, skipping the
            // editor dialog.
            click = null;
            JOptionPane pane = all(box, JOptionPane.class).get(0);
            message = (String) pane.getMessage();
            SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        } while (!message.startsWith("Data has been saved"));
        // An empty task waits until events queued by the last confirmation have run, such as the
        // info pane refresh.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Runs the action later on the event thread (if any) and waits for a new showing dialog. */
    private static JDialog open(Runnable action, Window except) throws InterruptedException {
        if (action != null)
            SwingUtilities.invokeLater(action);
        // 200 polls of 50 ms give a dialog about ten seconds to appear.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && w != except)
                    return (JDialog) w;
            Thread.sleep(50);
        }
        // fail always throws; its generic return type lets it stand as the return value.
        return fail("No dialog was shown");
    }

    private static void close(JDialog dlg) throws Exception {
        SwingUtilities.invokeAndWait(button(dlg, "Close")::doClick);
        assertFalse(dlg.isShowing());
    }

    private static JButton button(JDialog dlg, String text) {
        // get() throws if no button has that text.
        return all(dlg, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /**
     * Searches depth first in component order, so index 0 is the first match in the tree.
     */
    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }
}
