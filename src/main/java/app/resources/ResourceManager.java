/*
 * A single ResourceManager created eagerly when the class loads and returned by a synchronized
 * getter; loadResources reads the given Context's Resources.
 */
package app.resources;

import android.content.Context;

import java.util.HashMap;

public class ResourceManager
{
    private static final ResourceManager INSTANCE =
            new ResourceManager();

    private ResourceManager()
    {
        new HashMap<>();
    }

    public static synchronized ResourceManager getInstance()
    {
        return INSTANCE;
    }

    public void loadResources(Context context)
    {
        context.getResources();
    }
}
