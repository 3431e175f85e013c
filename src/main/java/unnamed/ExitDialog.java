/*
 * Builds the dialog from dialog_exit with the given theme and wires its two buttons in the
 * constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.xh.screen.lock.R;

/**
 * Asks before leaving: Exit finishes the activity, Cancel only closes the dialog.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.exit_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.exit_ok).setOnClickListener(v -> {
            // Dismissing before finish keeps the dialog from outliving the activity's window.
            dismiss();
            activity.finish();
        });
    }
}
