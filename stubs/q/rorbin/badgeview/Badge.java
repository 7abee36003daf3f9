// Stand-in for BadgeView (q.rorbin:badgeview, not served): the Badge interface; hide(animate) is the
// only member the app calls.
package q.rorbin.badgeview;

public interface Badge {
    Badge hide(boolean animate);
}
