package com.fenrenix.tde.ui.wizards;

import java.io.Serializable;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;

/**
 * The Class Cache.
 */
public class Cache implements Serializable
{
  
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    
    /** The cache. */
    static private Cache cache = null;
    
    /** The el cache. */
    private static JCS elCache = null; 
    
    /**
     * Instantiates a new cache.
     * 
     * @param region
     *            the region
     */
    private Cache(String region)
    {
        // create the cache object
        try {
            // The JCS handle is static. If getInstance fails it stays null, and clearCache then
            // returns false.
            elCache = JCS.getInstance( region );
        } catch (CacheException e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the cache instance.
     * 
     * @param region
     *            the region
     * 
     * @return the cache instance
     */
    public static Cache getCacheInstance(String region)
    {
        // The region is used only on the first call. Later calls return the same instance whatever
        // region they pass.
        if (cache == null)
            cache = new Cache(region);
        return cache;
    }

    /**
     * Gets the jCS object.
     * 
     * @return the jCS object
     */
    public JCS getJCSObject()
    {
        return elCache;
    }
  
  
    /**
     * Clear cache.
     * 
     * @param region
     *            the region
     * 
     * @return true, if successful
     */
    public boolean clearCache(Object region)
    {
        if (elCache != null)
        {
            try
            {
                // The argument is used as a key within the region fixed at creation, not as a
                // region name.
                elCache.remove(region);
                return true;
            }
            catch (CacheException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }
}
