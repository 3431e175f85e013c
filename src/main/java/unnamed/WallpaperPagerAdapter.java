/*
 * Builds the three pager pages on demand and tears them down. The two layout pages are created and
 * attached through their own classes and remembered in fields. Page 2 is a bare View that is added
 * to the container here. destroyItem tells pages apart by identity against those fields, and
 * release runs the same teardown for whatever pages still exist.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xh.screen.lock.view.PasscodeLayout;
import com.xh.screen.lock.view.UnlockLayout;

/**
 * The lock pager: page 0 the passcode pad, page 1 the clock, page 2 empty.
 */
public class WallpaperPagerAdapter extends PagerAdapter {
    public final Context context;
    /**
     * Set while the page exists and null after destroyItem, which is how release knows what is
     * left to tear down.
     */
    public PasscodeLayout passcodeLayout;
    public UnlockLayout unlockLayout;

    public WallpaperPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (position == 0) {
            passcodeLayout = PasscodeLayout.create(context, container);
            passcodeLayout.attach();
            // The layout itself is the page key, and isViewFromObject matches pages by identity.
            return passcodeLayout;
        }
        if (position == 1) {
            unlockLayout = UnlockLayout.create(context, container);
            unlockLayout.attach();
            return unlockLayout;
        }
        // Any position other than 0 and 1 gets a new empty View added by hand, so destroyItem must
        // remove it by hand too.
        View empty = new View(context);
        container.addView(empty);
        return empty;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The layouts are torn down through hide and release and are never removed from the
        // container here.
        if (object == passcodeLayout) {
            passcodeLayout.hide();
            // Clearing the field keeps a later release from tearing the page down a second time.
            passcodeLayout = null;
        } else if (object == unlockLayout) {
            unlockLayout.release();
            unlockLayout = null;
        } else {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Undoes the pages still built, when the lock goes away.
     */
    public void release() {
        if (passcodeLayout != null) {
            // The layout classes' static parent fields serve as the container argument.
            destroyItem(PasscodeLayout.parent, 0, passcodeLayout);
        }
        if (unlockLayout != null) {
            destroyItem(UnlockLayout.parent, 1, unlockLayout);
        }
    }
}
