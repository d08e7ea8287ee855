/*
 * Stand-in for the Android-Rate library's button listener (not served): told which dialog button was
 * pressed.
 */
package hotchemi.android.rate;

public interface OnClickButtonListener {
    void onClickButton(int which);
}
