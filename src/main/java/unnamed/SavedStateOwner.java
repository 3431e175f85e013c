/*
 * A SavedStateHolder that also exposes its AndroidX SavedStateRegistry.
 */
package unnamed;

import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends SavedStateHolder {

  SavedStateRegistry getSavedStateRegistry();
}
