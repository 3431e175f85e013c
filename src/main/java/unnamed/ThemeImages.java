/*
 * Three built-in drawable resource ids, at indexes 0 to 2.
 */
package unnamed;

import com.xh.screen.lock.R;

public class ThemeImages {
    public static final int[] ids = {R.drawable.a1, R.drawable.a2, R.drawable.a3};
}
