// Stand-in for BadgeView's Badge (q.rorbin.badgeview): the count shown on a bound view.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int badgeNumber);
}
