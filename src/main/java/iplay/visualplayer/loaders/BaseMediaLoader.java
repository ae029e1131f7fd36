/*
 * Common base for the media loaders. LoaderManager hands a finished cursor to onLoadFinished,
 * which forwards it to the overridable onDataLoaded. Subclasses build and publish their lists
 * there and then call super, which fires the optional LoadedListener set with setOnLoadedListener.
 * The two list helpers delegate to CommonUtils, so subclasses can skip duplicates and reuse
 * instances already held in shared lists.
 */
package iplay.visualplayer.loaders;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;

import iplay.visualplayer.listeners.LoadedListener;
import iplay.visualplayer.utils.CommonUtils;

import java.util.ArrayList;

public abstract class BaseMediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    protected Context context;
    private LoadedListener listener;

    protected <T> T addIfAbsent(T item, ArrayList<T> list) {
        return CommonUtils.addIfAbsent(item, list);
    }

    /**
     * Subclasses call this after they have published their list; the cursor stays with its loader,
     * which closes it.
     */
    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        if (this.listener != null) {
            this.listener.onLoaded();
        }
    }

    public void setOnLoadedListener(LoadedListener listener) {
        this.listener = listener;
    }

    protected <T> T findOrSelf(T item, ArrayList<T> list) {
        return CommonUtils.findOrSelf(item, list);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onDataLoaded(loader, data);
    }
}
