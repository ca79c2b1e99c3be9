// Stand-in for ren.yale.android.cachewebviewlib.CacheType (CacheWebView library): NORMAL follows the
// server's cache headers, FORCE keeps every static resource in the cache.
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL, FORCE
}
