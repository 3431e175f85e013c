/*
 * Single callback that receives a Bundle result along with its request key.
 */
package unnamed;

import android.os.Bundle;

public interface BundleCallback {
  void onResult(String requestKey, Bundle result);
}
