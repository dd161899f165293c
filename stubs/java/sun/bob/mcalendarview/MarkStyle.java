// Stand-in for the MCalendarView API that this app calls: a small month view that marks the
// dates it is given and has previous/next arrows that report the month change.
package sun.bob.mcalendarview;

/** How a marked date looks: BACKGROUND fills the day in the colour. */
public class MarkStyle {

    public static final int BACKGROUND = 1;

    private final int style;
    private final int color;

    public MarkStyle(int style, int color) {
        this.style = style;
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
