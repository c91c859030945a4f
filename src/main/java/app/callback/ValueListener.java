/*
 * Callback interface with a single method that takes one int, so a lambda can implement it.
 */
package app.callback;

@FunctionalInterface
public interface ValueListener {
    void onValue(int value);
}
