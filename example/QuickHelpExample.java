import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.dalvedex.utils.quickhelp.QHButton;
import com.dalvedex.utils.quickhelp.QHLink;
import com.dalvedex.utils.quickhelp.QHManager;

/**
 * Example of a QuickHelp caller: a button and a link that open help files
 * from the folder help/ beside this file (it must be on the class path).
 * Start it with the argument "debug" to edit and save the help files.
 */
public class QuickHelpExample {

    public static void main(String[] args) throws Exception {
        // DEBUG is set before any help component or dialog exists, so the editor is available from
        // the first click.
        QHManager.DEBUG = args.length > 0 && args[0].equals("debug");
        QHManager.setPath("/help");
        // Swing components are built and shown on the event thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("QuickHelp example");
            frame.setLayout(new FlowLayout());
            frame.add(new JTextField("Your name", 15));
            frame.add(new QHButton("intro"));
            QHLink link = new QHLink("about.html");
            link.setText("About");
            frame.add(link);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
