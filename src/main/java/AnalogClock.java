/*
 * Draws an analog clock face in a Swing panel and keeps it current by repainting every 10 or 100
 * milliseconds. The constructor starts a background thread whose loop sleeps for updateRate and
 * then calls repaint. Each paint reads a fresh calendar and draws the dial, the numerals and the
 * optional digital time. It then draws the hour, minute, second and optional tenth-second hands,
 * then the optional weekday and day of month. A right click opens a setup dialog, and its OK
 * button rewrites the display flags and updateRate, which the next paint and the next sleep read.
 * main shows one clock in a 200 by 200 frame.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class displays an analog clock, with fancy hands.
 */
public class AnalogClock extends JPanel implements Runnable,MouseListener {

    /**
     * Hand lengths are fractions of the dial radius, so the hands scale with the panel; 0.9
     * reaches the outer end of the tick marks.
     */
    private final static double TENTH_HAND_LENGTH  = 0.9;
    private final static double SECOND_HAND_LENGTH = 0.9;
    private final static double MINUTE_HAND_LENGTH = 0.7;
    private final static double HOUR_HAND_LENGTH   = 0.4;

    /**
     * Widths are also radius fractions; in fancy mode each side corner of the diamond-shaped hand
     * sits this far from the center, so this is the half-width at the pivot.
     */
    private final static double TENTH_HAND_WIDTH  = 0.03;
    private final static double SECOND_HAND_WIDTH = 0.04;
    private final static double MINUTE_HAND_WIDTH = 0.06;
    private final static double HOUR_HAND_WIDTH   = 0.08;

    /**
     * Fill and text colour for the circle, ticks, numerals, hands and date; only setDialColor
     * changes it.
     */
    private Color          dialColor  =  Color.WHITE;
    private final static Color edgeColor  =  Color.GRAY;

    /**
     * Read by paint on every repaint; only the setup dialog's OK handler writes them.
     */
    private boolean displayTime   =  true;
    private boolean displayDate   =  true;
    private boolean fancyHands    =  true;
    private boolean tenthSecondHand  =  false;
    /**
     * Milliseconds the repaint thread sleeps per cycle; volatile so a value written on the event
     * thread by the dialog is seen by the loop thread.
     */
    private volatile int updateRate =  10;
            
    
    public AnalogClock() {
        super();
        this.setBackground(Color.BLACK);
        this.addMouseListener(this);
        // Overrides the initializer: with tenthSecondHand false this gives 100 ms, since only the
        // tenth hand needs 10 ms refreshes.
        updateRate = (tenthSecondHand?10:100);
        new Thread(this).start();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        Dimension dim = getSize();
        // The radius is 90% of the smaller half-dimension, leaving a margin; e.g. a 180x160 panel
        // gives center (90,80) and radius (int)(80*0.9)=72.
        Point center=new Point(dim.width/2, dim.height/2);
        int radius = (int) (Math.min(center.x, center.y)*0.9);
        // One calendar is taken per paint, so every hand and label shows the same instant.
        GregorianCalendar cal=new GregorianCalendar();

        g2d.setColor(dialColor);
        // Stroke width is radius/50 but at least 2; at radius 72 integer division gives 1, so 2 is
        // used.
        g2d.setStroke(new BasicStroke(Math.max(2,radius/50)));

        Font font = new Font("MonoSpaced", Font.PLAIN,radius/4);

        g2d.setFont(font);
        FontMetrics fm = g2d.getFontMetrics();
        FontRenderContext frc = g2d.getFontRenderContext();
        // The glyph height of "0" is used to center numerals vertically, because drawString
        // positions text by its baseline.
        TextLayout layout = new TextLayout("0", font, frc);
        Rectangle2D bounds = layout.getBounds();
        int zeroHeight = (int) bounds.getHeight();
        g2d.drawOval(center.x-radius,center.y-radius,radius*2,radius*2);
        // One tick every PI/6 from 0.8 to 0.9 of the radius; angle 0 points right and, as screen y
        // grows downward, angles increase clockwise.
        for (double a=0;a<2*Math.PI;a+=Math.PI/6) {
            g2d.drawLine(center.x+(int)(Math.cos(a)*(radius*0.8)),
                         center.y+(int)(Math.sin(a)*(radius*0.8)),
                         center.x+(int)(Math.cos(a)*(radius*0.9)),
                         center.y+(int)(Math.sin(a)*(radius*0.9)));
        }
        // The x offset uses 0.7 of the radius and y uses 0.6, so 3 and 9 sit further out than 12
        // and 6; each numeral is shifted left by half a character and down by half zeroHeight.
        g2d.drawString("3",
                       center.x+(int)(Math.cos(Math.PI*0.0)*radius*0.7)-fm.charWidth('0')/2,
                       center.y+(int)(Math.sin(Math.PI*0.0)*radius*0.6)+zeroHeight/2);
        g2d.drawString("6",
                       center.x+(int)(Math.cos(Math.PI*0.5)*radius*0.7)-fm.charWidth('0')/2,
                       center.y+(int)(Math.sin(Math.PI*0.5)*radius*0.6)+zeroHeight/2);
        g2d.drawString("9",
                       center.x+(int)(Math.cos(Math.PI*1.0)*radius*0.7)-fm.charWidth('0')/2,
                       center.y+(int)(Math.sin(Math.PI*1.0)*radius*0.6)+zeroHeight/2);
        // "12" has two characters, so it is shifted left by a full character width to stay
        // centered.
        g2d.drawString("12",
                       center.x+(int)(Math.cos(Math.PI*1.5)*radius*0.7)-fm.charWidth('0'),
                       center.y+(int)(Math.sin(Math.PI*1.5)*radius*0.6)+zeroHeight/2);

        // %tT gives 24-hour HH:MM:SS; centering on the width of "00:00:00" works because the font
        // is monospaced.
        if (displayTime) {
            g2d.drawString(String.format("%tT", cal),
                           center.x-fm.stringWidth("00:00:00")/2,
                           center.y+radius/3);
        }

        // HOUR runs 0 to 11, so the hour hand makes one turn per 12 hours.
        double hour   = cal.get(GregorianCalendar.HOUR); 
        double minute = cal.get(GregorianCalendar.MINUTE);

        // The hand turns by the elapsed fraction of 720 minutes, minus a quarter turn so zero
        // points up; at 3:30, 210/720 of 2π is 7π/12, giving π/12, just below 3. At 0:00 the
        // divisor is 720/0 = Infinity, so the angle is simply −π/2.
        double angle=((2*Math.PI)/(720.0/(hour*60.0+minute))-Math.PI/2);
        if (fancyHands) {
            double width=radius * HOUR_HAND_WIDTH;
            double back=radius * HOUR_HAND_LENGTH/2;
            double length=radius * HOUR_HAND_LENGTH;
            // The diamond has four corners: one side corner, the tip at length, the other side
            // corner, and a short tail at back pointing the opposite way.
            Polygon hand=new Polygon();
            hand.addPoint(center.x-(int)(Math.cos(angle+Math.PI/2)*width),
                          center.y-(int)(Math.sin(angle+Math.PI/2)*width));
            hand.addPoint(center.x+(int)(Math.cos(angle)*length),
                          center.y+(int)(Math.sin(angle)*length));
            hand.addPoint(center.x-(int)(Math.cos(angle-Math.PI/2)*width),
                          center.y-(int)(Math.sin(angle-Math.PI/2)*width));
            hand.addPoint(center.x+(int)(Math.cos(angle+Math.PI)*back),
                          center.y+(int)(Math.sin(angle+Math.PI)*back));
            g2d.setColor(dialColor);
            g2d.fill(hand);
            g2d.setColor(edgeColor);
            // This 1-pixel stroke is never reset, so the later hands are outlined at 1 pixel too.
            g2d.setStroke(new BasicStroke(1));
            g2d.draw(hand);

        } else {
            // In plain mode the hand is a line from 0.1 radius behind the pivot, drawn with the
            // dial stroke and colour still set from earlier.
            g2d.drawLine(center.x-(int)(Math.cos(angle)*radius*0.1),
                         center.y-(int)(Math.sin(angle)*radius*0.1),
                         center.x+(int)(Math.cos(angle)*radius*HOUR_HAND_LENGTH),
                         center.y+(int)(Math.sin(angle)*radius*HOUR_HAND_LENGTH));
        }



        // Seconds are included over 3600, so the minute hand creeps each second; 15 min 0 s is a
        // quarter turn, giving angle 0, pointing right.
        angle=(2*Math.PI)/(3600.0/(minute*60.0+cal.get(GregorianCalendar.SECOND)))-Math.PI/2;
        if (fancyHands) {
            double width=radius * MINUTE_HAND_WIDTH;
            double back=radius * 0.2;
            double length=radius * MINUTE_HAND_LENGTH;
            Polygon hand=new Polygon();
            hand.addPoint(center.x-(int)(Math.cos(angle+Math.PI/2)*width),
                          center.y-(int)(Math.sin(angle+Math.PI/2)*width));
            hand.addPoint(center.x+(int)(Math.cos(angle)*length),
                          center.y+(int)(Math.sin(angle)*length));
            hand.addPoint(center.x-(int)(Math.cos(angle-Math.PI/2)*width),
                          center.y-(int)(Math.sin(angle-Math.PI/2)*width));
            hand.addPoint(center.x+(int)(Math.cos(angle+Math.PI)*back),
                          center.y+(int)(Math.sin(angle+Math.PI)*back));
            g2d.setColor(dialColor);
            g2d.fill(hand);
            g2d.setColor(edgeColor);
            g2d.draw(hand);

        } else {
            g2d.drawLine(center.x-(int)(Math.cos(angle)*radius*0.1),
                         center.y-(int)(Math.sin(angle)*radius*0.1),
                         center.x+(int)(Math.cos(angle)*radius*MINUTE_HAND_LENGTH),
                         center.y+(int)(Math.sin(angle)*radius*MINUTE_HAND_LENGTH));
        }
        

        // Milliseconds over 60000 make the second hand sweep smoothly at the repaint rate; 45 s 0
        // ms gives three quarters of a turn minus π/2, which is π, pointing left.
        angle=(2*Math.PI)/(60000.0/(cal.get(GregorianCalendar.SECOND)*1000.0+cal.get(GregorianCalendar.MILLISECOND)))-Math.PI/2;
        if (fancyHands) {
            double width=radius * SECOND_HAND_WIDTH;
            double back=radius * SECOND_HAND_LENGTH/3;
            double length=radius * SECOND_HAND_LENGTH;
            Polygon hand=new Polygon();
            hand.addPoint(center.x-(int)(Math.cos(angle+Math.PI/2)*width),
                          center.y-(int)(Math.sin(angle+Math.PI/2)*width));
            hand.addPoint(center.x+(int)(Math.cos(angle)*length),
                          center.y+(int)(Math.sin(angle)*length));
            hand.addPoint(center.x-(int)(Math.cos(angle-Math.PI/2)*width),
                          center.y-(int)(Math.sin(angle-Math.PI/2)*width));
            hand.addPoint(center.x+(int)(Math.cos(angle+Math.PI)*back),
                          center.y+(int)(Math.sin(angle+Math.PI)*back));
            g2d.setColor(dialColor);
            g2d.fill(hand);
            g2d.setColor(edgeColor);
            g2d.draw(hand);

        } else {
            g2d.drawLine(center.x-(int)(Math.cos(angle)*radius*0.2),
                         center.y-(int)(Math.sin(angle)*radius*0.2),
                         center.x+(int)(Math.cos(angle)*radius*SECOND_HAND_LENGTH),
                         center.y+(int)(Math.sin(angle)*radius*SECOND_HAND_LENGTH));
        }

        if (tenthSecondHand) {

            // The milliseconds within the current second drive one turn per second; 250 ms gives a
            // quarter turn, so angle 0.
            angle=(2*Math.PI)/(1000.0/((cal.get(GregorianCalendar.SECOND)*1000.0+
                                        cal.get(GregorianCalendar.MILLISECOND))%1000))-Math.PI/2;

            if (fancyHands) {
                double width=radius * TENTH_HAND_WIDTH;
                double back=radius * TENTH_HAND_LENGTH/3;
                double length=radius * TENTH_HAND_LENGTH;
                Polygon hand=new Polygon();
                hand.addPoint(center.x-(int)(Math.cos(angle+Math.PI/2)*width),
                              center.y-(int)(Math.sin(angle+Math.PI/2)*width));
                hand.addPoint(center.x+(int)(Math.cos(angle)*length),
                              center.y+(int)(Math.sin(angle)*length));
                hand.addPoint(center.x-(int)(Math.cos(angle-Math.PI/2)*width),
                              center.y-(int)(Math.sin(angle-Math.PI/2)*width));
                hand.addPoint(center.x+(int)(Math.cos(angle+Math.PI)*back),
                              center.y+(int)(Math.sin(angle+Math.PI)*back));
                g2d.setColor(dialColor);
                g2d.fill(hand);
                g2d.setColor(edgeColor);
                g2d.draw(hand);

            } else {
                g2d.drawLine(center.x-(int)(Math.cos(angle)*radius*0.2),
                             center.y-(int)(Math.sin(angle)*radius*0.2),
                             center.x+(int)(Math.cos(angle)*radius*TENTH_HAND_LENGTH),
                             center.y+(int)(Math.sin(angle)*radius*TENTH_HAND_LENGTH));
            }
        }

        // A black hub is drawn after all hands so it covers the point where they overlap.
        if (fancyHands) {
            int ovalRadius=(int) (radius*0.02);
            g2d.setColor(Color.BLACK);
            g2d.fillOval(center.x-ovalRadius,center.y-ovalRadius,ovalRadius*2,ovalRadius*2);
        }

        if (displayDate) {
            g2d.setColor(dialColor);
            // %ta is the abbreviated weekday and %te the day of month, in the default locale,
            // stacked one and two ascents down at the top left.
            g2d.drawString(String.format("%ta",cal),1,fm.getAscent());
            g2d.drawString(String.format("%te",cal),1,fm.getAscent()*2);
        }
    }        

    @Override
    public void run() {
        // The loop never ends; an interrupted sleep is printed and the loop goes on, and repaint
        // only schedules a paint on the event thread.
        while (true) {
            try {
                Thread.sleep(updateRate);
            } catch (Exception ex) {
                System.out.println(ex);
            }
            repaint();
        }

    }

    public void setDialColor(Color c) {
        dialColor=c;
    }
 
    @Override
    public void mouseClicked(MouseEvent e) {
        // BUTTON3 is normally the right mouse button.
        if (e.getButton()==MouseEvent.BUTTON3) setup();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        
    }
 
    @Override
    public void mouseReleased(MouseEvent e) {
    }
 
    @Override
    public void mouseEntered(MouseEvent e) {
        
    }
 
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Builds a new non-modal dialog on each right click, so setVisible returns at once; the
     * checkboxes start from the current flags, Cancel discards the choices, and OK copies all four
     * flags back.
     */
    private void setup() {

        final JDialog dialog=new JDialog();
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setTitle("Setup");

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        final JCheckBox  fancyHandsCheckBox = new JCheckBox("Fancy Hands",fancyHands);
        final JCheckBox  tenthSecondHandCheckBox = new JCheckBox("Tenth Second hand",tenthSecondHand);
        final JCheckBox  displayDateCheckBox = new JCheckBox("Display Date",displayDate);
        final JCheckBox  displayTimeCheckBox = new JCheckBox("Display Time",displayTime);

        panel.add(fancyHandsCheckBox);
        panel.add(tenthSecondHandCheckBox);
        panel.add(displayDateCheckBox);
        panel.add(displayTimeCheckBox);

        JButton cancelButton=new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });

        JButton okButton=new JButton("OK");
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fancyHands=fancyHandsCheckBox.isSelected();
                    tenthSecondHand=tenthSecondHandCheckBox.isSelected();
                    // The new rate applies once the repaint thread's current sleep ends.
                    updateRate = (tenthSecondHand?10:100);
                    displayDate=displayDateCheckBox.isSelected();
                    displayTime=displayTimeCheckBox.isSelected();
                    dialog.dispose();
                }
            });

        
        JPanel buttonPanel = new JPanel(new GridLayout(1,2));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        panel.add(buttonPanel);

        dialog.add(panel);
        dialog.pack();
        // Places the dialog centered over the clock panel.
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        
    }   

    
    public static void main(String[] args) {
        JFrame jf=new JFrame("Clock");
        // Closing the frame exits the JVM, which also stops the never-ending repaint thread.
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setContentPane(new AnalogClock());
        // The 200x200 size includes the window decorations, so the panel and the dial are somewhat
        // smaller.
        jf.setSize(200,200);
        jf.setVisible(true);
    }
        
}
