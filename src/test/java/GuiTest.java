/*
 * Exercises the AWT windows on a one-disk image written to a temporary folder before each test.
 * The main frame must list that disk, and its View File action must open a file-list window while
 * disabling the main frame. Windows are located through Frame.getFrames, which is why every frame
 * is disposed after each test.
 */
import static org.junit.Assert.*;

import gui.d88edjFrame;
import gui.d88fviewFrame;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* needs a display (xvfb-run) */
public class GuiTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    d88edjFrame frame;

    @Before public void setUp() throws Exception {
        File f = new File(tmp.getRoot(), "G.d88");
        // The image holds two files, so the file window should show two rows; clusters 74 and 75
        // are reserved for the system track.
        Files.write(f.toPath(), D88Image.disk("GUIDISK", 0, 0, D88Image.n88(d88edjTest.L2D, new int[]{74, 75},
            new Object[][]{{"A     BAS", 0x80, D88Image.basic(false, d88edjTest.PROG)}, {"B     ASC", 0, new byte[10]}})));
        frame = new d88edjFrame("d88edj", f.getPath());
    }

    @After public void tearDown(){
        for (Frame fr : Frame.getFrames()) fr.dispose();
    }

    static List list(Container c){
        // Only direct children are searched; a null result makes the calling assertion fail with a
        // NullPointerException.
        for (Component o : c.getComponents()) if (o instanceof List) return (List)o;
        return null;
    }

    @Test public void mainFrameListsDisks(){
        assertEquals(1, list(frame).getItemCount());
        // The disk was written with protect byte 0 and media 0, shown as OFF and 2D.
        assertTrue(list(frame).getItem(0), list(frame).getItem(0).startsWith("[01]  GUIDISK           OFF    2D    N88 DISK BASIC"));
    }

    @Test public void viewFileOpensFileList(){
        // Calls the listener directly with the command string, so no click or event queue is
        // involved.
        frame.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "View File"));
        for (Frame fr : Frame.getFrames()){
            // isDisplayable passes over frames that are already disposed.
            if (fr instanceof d88fviewFrame && fr.isDisplayable()){
                assertEquals(2, list(fr).getItemCount());
                assertTrue(list(fr).getItem(0), list(fr).getItem(0).startsWith("[001] A.BAS "));
                assertFalse(frame.isEnabled());
                return;
            }
        }
        fail("no d88fviewFrame");
    }
}
