/**
 * Returns the int sum of its two arguments; an overflowing sum wraps, as Java int addition does.
 */
public class Task {
    public int add(int a, int b) {
        return a + b;
    }
}
