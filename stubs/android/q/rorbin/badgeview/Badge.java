// Stand-in for BadgeView: draws a number, a text or a dot over its target view; see README.
package q.rorbin.badgeview;

/** The settings of a badge; each returns the badge for chaining. */
public interface Badge {

    /** A Gravity mix placing the badge inside its target (default END | TOP). */
    Badge setBadgeGravity(int gravity);

    Badge setBadgePadding(float padding, boolean isDpValue);

    /** The distance of the badge from the target's edges chosen by the gravity. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** A number above 0 is shown; a negative number shows a dot; 0 shows nothing. */
    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);
}
