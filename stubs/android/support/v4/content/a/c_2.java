// Stands in for an obfuscated support-library interface (package android.support.v4.content.a,
// support 28.0.0) that GoalListAdapter implements and GoalsList.onEvent takes; no member of it is
// used anywhere, so its real counterpart can't be told and it stays an empty marker.
package android.support.v4.content.a;

public interface c_2 {
}
