/*
 * Keeps clickable items keyed by each item's tag, so adding an item whose tag is already present
 * replaces the earlier one. Lookups by tag fall back to a shared placeholder that reports itself
 * invisible and ignores clicks. Visibility can be read from the items' current state or recomputed
 * across all items first.
 */
package us.zoom.androidlib.app;

import android.view.View;

import java.util.HashMap;
import java.util.Iterator;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZMClickableItemAdapter {

    private static final String TAG = ZMClickableItemAdapter.class.getName();
    private HashMap<String, ZMBaseClickableItem> data;

    /**
     * Shared fallback that get returns for blank or unknown tags, so callers can use the result
     * without a null check.
     */
    private ZMBaseClickableItem emptyItem = new ZMBaseClickableItem(TAG) {
        @Override
        public boolean checkVisibility() {
            return false;
        }

        @Override
        public void onClick(View v) {
            return;
        }
    };

    public ZMClickableItemAdapter() {
        data = new HashMap<>();
    }

    public void add(ZMBaseClickableItem item) {
        if (item == null) {
            return;
        }

        data.put(item.getTag(), item);
    }

    public void remove(ZMBaseClickableItem item) {
        if (item == null) {
            return;
        }

        data.remove(item.getTag());
    }

    public void removeAll() {
        data.clear();
    }


    public ZMBaseClickableItem get(String tag) {
        if (ZmStringUtils.isEmptyOrNull(tag)) {
            return emptyItem;
        }

        ZMBaseClickableItem item = data.get(tag);
        return item == null ? emptyItem : item;
    }

    public boolean hasVisibleItem() {
        for (ZMBaseClickableItem item : data.values()) {
            if (item != null && item.checkVisibility()) {
                return true;
            }
        }

        return false;
    }


    public boolean refreshVisibility() {
        boolean isVisible = false;
        // Unlike hasVisibleItem, this loop does not stop at the first visible item, because every
        // item must have its visibility refreshed.
        for (ZMBaseClickableItem item : data.values()) {
            if (item == null) continue;
            item.refreshVisibility();
            if (isVisible || item.isVisible()) {
                isVisible = true;
            }
        }

        return isVisible;
    }

    public boolean isEmpty(){
       return data.isEmpty();
    }

}
