// Stand-in for BadgeView (q.rorbin:badgeview, not served): q.rorbin.badgeview.a is the shrunk name of
// the Badge interface; a(animate) = hide(animate), the only member the app calls.
package q.rorbin.badgeview;

public interface a {
    a a(boolean animate);
}
