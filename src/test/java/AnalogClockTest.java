/*
 * Tests an AnalogClock Swing panel the way a user meets it. One test launches main and finds its
 * visible "Clock" frame, and the others build the panel directly. Each test paints into an
 * offscreen image through paint, which repeats until the wall-clock second is stable; the time
 * field it leaves then matches the digital time drawn. Assertions sample pixels at points derived
 * from C and R. Dialog tests dispatch synthetic clicks on the event thread, find the visible
 * "Setup" dialog by title, and toggle its check boxes by text through a recursive component
 * search.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.GregorianCalendar;
import java.util.function.BiPredicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Drives the clock as its user does: started by main, clicked with mouse events, and read
 * from the pixels it paints. Needs a display (xvfb-run -a where there is none).
 */
public class AnalogClockTest {

    // At 400x400 the clock's radius is 180 around (200,200).
    private static final int SIZE = 400;
    private static final int C = 200;
    private static final int R = 180;
    /**
     * Order matters: assertBoxes pairs each label with the positional ticked argument, and the
     * defaults seen in the tests are true, false, true, true.
     */
    private static final String[] BOXES = {"Fancy Hands", "Tenth Second hand", "Display Date", "Display Time"};

    /** The digital time that the last paint showed. */
    private String time;

    @Test
    public void mainShowsTheRunningClockScaledToItsWindow() throws Exception {
        // The window is looked up afterwards by title among all frames; if several visible frames
        // match, the last one is kept.
        AnalogClock.main(new String[0]);
        JFrame frame = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && "Clock".equals(f.getTitle())) {
                frame = (JFrame) f;
            }
        }
        assertNotNull("no Clock window", frame);
        // The cast only holds because the clock panel is the frame's content pane itself.
        AnalogClock clock = (AnalogClock) frame.getContentPane();

        // The dial ring follows the panel's size: radius 90 at 200 px, 180 at 400 px.
        assertEquals(Color.WHITE.getRGB(), paint(clock, 200).getRGB(190, 100));
        // At 400 px the point (C + R, C) = (380, 200) lies on the dial ring.
        BufferedImage img = paint(clock, SIZE);
        assertEquals(Color.WHITE.getRGB(), img.getRGB(C + R, C));

        // The calendar is read after painting, and HOUR runs 0 to 11, matching the 720-minute turn
        // of the hour hand.
        GregorianCalendar cal = new GregorianCalendar();
        int h = cal.get(GregorianCalendar.HOUR);
        int m = cal.get(GregorianCalendar.MINUTE);
        int s = cal.get(GregorianCalendar.SECOND);
        assertOnHand(img, "hour", (h * 60 + m) / 720.0, 0.3);
        assertOnHand(img, "minute", (m * 60 + s) / 3600.0, 0.55);
        assertOnHand(img, "second", (s * 1000 + cal.get(GregorianCalendar.MILLISECOND)) / 60000.0, 0.5);

        // Zero means every pixel lit by the reference rendering of the time is also non-black in
        // the clock's image.
        assertEquals("digital time not drawn", 0, unlitTimePixels(img));
        // The date is looked for anywhere in the top-left R/3 square, 60 by 60 pixels.
        assertTrue("no date", count(R / 3, R / 3, (x, y) -> !black(img, x, y)) > 0);
    }

    @Test
    public void okAppliesTheSetupOptions() throws Exception {
        AnalogClock clock = new AnalogClock();
        JDialog dialog = rightClick(clock);
        assertBoxes(dialog, true, false, true, true);
        flipAllAndPress(dialog, "OK");
        assertFalse(dialog.isVisible());

        BufferedImage img = paint(clock, SIZE);
        // After all boxes are flipped and OK is pressed, the date, the digital time and the fancy
        // hands are all off, so none of them may show in the paint.
        assertEquals("date still shown", 0, count(R / 3, R / 3, (x, y) -> !black(img, x, y)));
        assertTrue("digital time still shown", unlitTimePixels(img) > 0);
        assertEquals("fancy hands still drawn", 0, count(SIZE, SIZE, (x, y) -> img.getRGB(x, y) == Color.GRAY.getRGB()));

        // Reopening shows the flipped state, so OK stored it; Cancel then closes the dialog
        // without changing anything.
        JDialog again = rightClick(clock);
        assertBoxes(again, false, true, false, false);
        press(again, "Cancel");
    }

    @Test
    public void cancelChangesNothingAndLeftClickOpensNoDialog() throws Exception {
        AnalogClock clock = new AnalogClock();
        SwingUtilities.invokeAndWait(() -> clock.dispatchEvent(click(clock, MouseEvent.BUTTON1)));
        assertNull("left click opened a dialog", setupDialog());

        JDialog dialog = rightClick(clock);
        flipAllAndPress(dialog, "Cancel");
        assertFalse(dialog.isVisible());
        // The reopened dialog still shows the defaults, so Cancel discarded the four flips.
        JDialog again = rightClick(clock);
        assertBoxes(again, true, false, true, true);
        press(again, "Cancel");
    }

    @Test
    public void setDialColorDrawsTheClockInThatColour() throws Exception {
        AnalogClock clock = new AnalogClock();
        clock.setDialColor(Color.RED);
        BufferedImage img = paint(clock, SIZE);
        assertEquals(Color.RED.getRGB(), img.getRGB(C + R, C));
        // With a red dial, no pixel anywhere may remain white.
        assertEquals(0, count(SIZE, SIZE, (x, y) -> img.getRGB(x, y) == Color.WHITE.getRGB()));
    }

    /** Paints the clock at size x size, again while the second turns over, so that time is the one painted. */
    private BufferedImage paint(AnalogClock clock, int size) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            String before;
            // The time is formatted before and after the paint; if the second ticked over in
            // between, the paint is repeated. time is written on the event thread and read by the
            // test only after invokeAndWait returns.
            do {
                before = String.format("%tT", new GregorianCalendar());
                clock.setSize(size, size);
                Graphics2D g = img.createGraphics();
                clock.paint(g);
                g.dispose();
                time = String.format("%tT", new GregorianCalendar());
            } while (!before.equals(time));
        });
        return img;
    }

    /** A hand that has turned the given fraction from 12 covers the point at that part of the radius. */
    private static void assertOnHand(BufferedImage img, String hand, double turn, double along) {
        // The angle is measured from 12 and runs clockwise because image y grows downward.
        // Example: a minute turn of 0.25 (quarter past) gives angle 0, so the point is x = 200 +
        // round(180 × 0.55) = 299, y = 200.
        double a = 2 * Math.PI * turn - Math.PI / 2;
        int x = C + (int) Math.round(Math.cos(a) * R * along);
        int y = C + (int) Math.round(Math.sin(a) * R * along);
        assertFalse(hand + " hand not at " + x + "," + y, black(img, x, y));
    }

    /** Counts the pixels that the painted time, drawn alone where and as the clock draws it, lights but img leaves black. */
    private int unlitTimePixels(BufferedImage img) {
        BufferedImage text = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = text.createGraphics();
        // This copies the clock's text placement: MonoSpaced at R/4, centred by the width of
        // "00:00:00", with the baseline R/3 (60 px) below the centre. In a monospaced font any
        // hh:mm:ss string has that same width.
        g.setFont(new Font("MonoSpaced", Font.PLAIN, R / 4));
        g.drawString(time, C - g.getFontMetrics().stringWidth("00:00:00") / 2, C + R / 3);
        g.dispose();
        return count(SIZE, SIZE, (x, y) -> !black(text, x, y) && black(img, x, y));
    }

    /** Counts the pixels (x,y) below (w,h) that pass the test. */
    private static int count(int w, int h, BiPredicate<Integer, Integer> test) {
        int n = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // x covers [0, w) and y covers [0, h), so the test sees only in-bounds pixels when
                // w and h fit the image.
                n += test.test(x, y) ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean black(BufferedImage img, int x, int y) {
        // The alpha byte is masked off, so only RGB exactly 0 counts as black.
        return (img.getRGB(x, y) & 0xffffff) == 0;
    }

    private static MouseEvent click(AnalogClock clock, int button) {
        // The click is at (10, 10) with a click count of 1; popupTrigger is set only for BUTTON3.
        return new MouseEvent(clock, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 1,
                              button == MouseEvent.BUTTON3, button);
    }

    private static JDialog rightClick(AnalogClock clock) throws Exception {
        SwingUtilities.invokeAndWait(() -> clock.dispatchEvent(click(clock, MouseEvent.BUTTON3)));
        // The lookup runs after the event thread has handled the click, so the dialog must already
        // be visible by then.
        JDialog dialog = setupDialog();
        assertNotNull("right click opened no Setup dialog", dialog);
        return dialog;
    }

    private static JDialog setupDialog() {
        for (Window w : Window.getWindows()) {
            // The first visible JDialog titled "Setup" wins.
            if (w instanceof JDialog && w.isVisible() && "Setup".equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    private static void assertBoxes(JDialog dialog, boolean... ticked) {
        for (int i = 0; i < BOXES.length; i++) {
            // ticked must hold at least BOXES.length values, or indexing it throws.
            assertEquals(BOXES[i], ticked[i], button(dialog, BOXES[i]).isSelected());
        }
    }

    /** Flips every box, then presses the given button. */
    private static void flipAllAndPress(JDialog dialog, String button) throws Exception {
        for (String box : BOXES) {
            press(dialog, box);
        }
        press(dialog, button);
    }

    private static void press(JDialog dialog, String text) throws Exception {
        AbstractButton b = button(dialog, text);
        // doClick runs on the event thread, toggling a check box or firing the button's action.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    private static AbstractButton button(Container c, String text) {
        // The search is depth-first through nested containers and returns the first button whose
        // text matches exactly. It returns null when none matches, and press would then throw on
        // b.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
