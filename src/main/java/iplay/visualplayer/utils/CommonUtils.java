/*
 * Stateless static helpers used by the loaders and other code. The two list helpers search with
 * ArrayList.indexOf, so whether an item counts as present depends on the element type's equals.
 */
package iplay.visualplayer.utils;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Random;

public class CommonUtils {

    /**
     * f = 0 gives a and f = 1 gives b; values outside 0 to 1 extrapolate, e.g. lerp(2, 4, 1.5) = 2
     * + 1.5 × 2 = 5.
     */
    public static float lerp(float a, float b, float f) {
        return a + f * (b - a);
    }

    /**
     * For val > 0 it returns 0 to val − 1; zero or negative input is returned unchanged, e.g.
     * randomInt(-3) is -3.
     */
    public static int randomInt(int val) {
        if (val > 0) {
            return new Random().nextInt(val);
        }
        return val;
    }

    public static int compare(int x, int y) {
        return Integer.signum(x - y);
    }

    /**
     * Returns the list's own equal element so callers share one instance, or the argument itself
     * if none; the list is never changed.
     */
    public static <T> T findOrSelf(T item, ArrayList<T> list) {
        int index = list.indexOf(item);
        if (index != -1) {
            return list.get(index);
        }
        return item;
    }

    public static void showKeyboardOnFocus(final AlertDialog dialog, EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Show the soft keyboard while the field has focus
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    public static float clamp(float val, float min, float max) {
        // If min > max, the result is always min, e.g. clamp(5, 10, 2) = max(2, 10) = 10.
        return Math.max(Math.min(val, max), min);
    }

    /**
     * Linear scan: an equal element already present is returned and nothing is added; otherwise
     * the item is appended and returned.
     */
    public static <T> T addIfAbsent(T item, ArrayList<T> list) {
        int index = list.indexOf(item);
        if (index != -1) {
            return list.get(index);
        }
        list.add(item);
        return item;
    }
}
