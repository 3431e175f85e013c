/*
 * Its only value; passing it to ImageLoader.diskCacheStrategy changes nothing.
 */
package unnamed;

/**
 * How loaded images are kept on disk. ImageLoader keeps none.
 */
public enum CacheStrategy {
    NONE
}
