/*
 * Callback pair reporting a loaded resource or the exception that stopped loading.
 */
package unnamed;

public interface ResourceCallback {
    void onResourceReady(Resource<?> data);
    void onLoadFailed(Exception e);
}
