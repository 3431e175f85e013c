/*
 * Callback contract for checked, selected and actioned menu items, plus an enabled query.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuItemListener {
    boolean onItemChecked(MenuItem menuItem);
    boolean onItemSelected(MenuItem menuItem);
    boolean isEnabled();

    void onItemAction(MenuItem menuItem);
    
}
