/*
 * Base for the list adapters on the bookmark and history screens. They mark rows checked when the
 * rows match stored entries, and they rebuild the header row. Both methods branch on the concrete
 * activity class: BookmarkListView works against BookmarkLayoutActivity.bookmarkData,
 * HistoryListView works against historyData, and any other class gets no matching or header work.
 * applyBookmarkState runs once per check box and collects matched stored entries into
 * selectedItems. refreshList rebuilds the header at index 0, sends selectedItems through
 * DataUtils.sendSelection, and can then reset every box. Neither method null-checks activity or
 * selectedItems, so subclasses set them before calling.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BookmarkBaseAdapter
        extends BaseAdapter {
    /**
     * Rows of the list: HashMaps for most modules and Event objects for KEY_MEDICAL_EVENT.
     * refreshList keeps a header row at index 0 whenever more than one row remains.
     */
    protected ArrayList items;
    protected Activity activity;
    /**
     * Stored entries whose boxes are checked. applyBookmarkState adds the matched stored entry, or
     * an Event built from it, rather than the row's own map; refreshList sends this list and may
     * clear it.
     */
    protected ArrayList selectedItems;
    /**
     * Boxes that refreshList unchecks when asked to reset; a null list skips that reset.
     */
    protected ArrayList<CheckBox> checkBoxes;
    /**
     * Cleared by refreshList's reset; nothing here sets it true.
     */
    protected boolean allChecked;

    /**
     * Sets a check box from the stored data for moduleName. With selectAll true the box is the
     * select-all box. Otherwise it belongs to one row and is checked when hashMap matches a stored entry.
     */
    protected final void applyBookmarkState(String moduleName, CheckBox checkBox, boolean selectAll, HashMap<String, Object> hashMap)
    {
        if (selectAll)
        {
            if (this.activity.getClass().equals(BookmarkListView.class))
            {
                // Select-all is checked when the stored list has exactly one entry fewer than
                // items, because items counts the header row at index 0. For example, items of 4
                // (a header plus 3 rows) with 3 stored entries gives checked, and 2 stored gives
                // unchecked. A missing or null stored list leaves the box as it is.
                if ((BookmarkLayoutActivity.bookmarkData.containsKey(moduleName)) && (BookmarkLayoutActivity.bookmarkData.get(moduleName) != null))
                    checkBox.setChecked(((ArrayList)BookmarkLayoutActivity.bookmarkData.get(moduleName)).size() == this.items.size() - 1);
            }
            else if ((this.activity.getClass().equals(HistoryListView.class)) &&
                    (BookmarkLayoutActivity.historyData.containsKey(moduleName)) && (BookmarkLayoutActivity.historyData.get(moduleName) != null))
            {
                // Same rule against historyData for the history screen.
                checkBox.setChecked(((ArrayList)BookmarkLayoutActivity.historyData.get(moduleName)).size() == this.items.size() - 1);
            }
        }
        else if (this.activity.getClass().equals(BookmarkListView.class))
        {
            if ((BookmarkLayoutActivity.bookmarkData.containsKey(moduleName)) && (BookmarkLayoutActivity.bookmarkData.get(moduleName) != null))
            {
                // Each module key compares one field of the row map with the same field of every
                // stored entry. The field is name for drugs, calculators and guidelines, Id for
                // the news kinds and industry highlights, and event_name for medical events. The
                // first match checks the box, adds the stored entry to selectedItems and returns.
                // No match leaves the box untouched, and an unknown key does nothing. The row map
                // must hold the compared field, or toString throws NullPointerException.
                if (moduleName.equals("KEY_DRUGS"))
                {
                    Iterator iterator = ((ArrayList)BookmarkLayoutActivity.bookmarkData.get(moduleName)).iterator();
                    while (iterator.hasNext())
                    {
                        HashMap entry = (HashMap)iterator.next();
                        // The row value is turned into a String and equals is called on it, so
                        // this matches only when the stored value is a String with the same text.
                        if (hashMap.get("name").toString().equals(entry.get("name")))
                        {
                            checkBox.setChecked(true);
                            this.selectedItems.add(entry);
                            return;
                        }
                    }
                }
                else if (moduleName.equals("KEY_CALCS"))
                {
                    Iterator iterator = ((ArrayList)BookmarkLayoutActivity.bookmarkData.get(moduleName)).iterator();
                    while (iterator.hasNext())
                    {
                        HashMap entry = (HashMap)iterator.next();
                        if (hashMap.get("name").toString().equals(entry.get("name")))
                        {
                            checkBox.setChecked(true);
                            this.selectedItems.add(entry);
                            return;
                        }
                    }
                }
                else if ((moduleName.equals("KEY_NEWS")) || (moduleName.equals("KEY_GENERAL_NEWS")) || (moduleName.equals("KEY_DISEASE_FOCUS")) || (moduleName.equals("KEY_CONFERENCE_REPORT")))
                {
                    Iterator iterator = ((ArrayList)BookmarkLayoutActivity.bookmarkData.get(moduleName)).iterator();
                    while (iterator.hasNext())
                    {
                        HashMap entry = (HashMap)iterator.next();
                        if (hashMap.get("Id").toString().equals(entry.get("Id")))
                        {
                            checkBox.setChecked(true);
                            this.selectedItems.add(entry);
                            return;
                        }
                    }
                }
                else if (moduleName.equals("KEY_INDUSTRY_HIGHLIGHT"))
                {
                    Iterator iterator = ((ArrayList)BookmarkLayoutActivity.bookmarkData.get(moduleName)).iterator();
                    while (iterator.hasNext())
                    {
                        HashMap entry = (HashMap)iterator.next();
                        if (hashMap.get("Id").toString().equals(entry.get("Id")))
                        {
                            checkBox.setChecked(true);
                            this.selectedItems.add(entry);
                            return;
                        }
                    }
                }
                else if (moduleName.equals("KEY_GUIDELINES"))
                {
                    Iterator iterator = ((ArrayList)BookmarkLayoutActivity.bookmarkData.get(moduleName)).iterator();
                    while (iterator.hasNext())
                    {
                        HashMap entry = (HashMap)iterator.next();
                        if (hashMap.get("name").toString().equals(entry.get("name")))
                        {
                            checkBox.setChecked(true);
                            this.selectedItems.add(entry);
                            return;
                        }
                    }
                }
                else if (moduleName.equals("KEY_DISEASE_PORTAL"))
                {
                    Iterator iterator = ((ArrayList)BookmarkLayoutActivity.bookmarkData.get(moduleName)).iterator();
                    while (iterator.hasNext())
                    {
                        HashMap entry = (HashMap)iterator.next();
                        // Disease portal rows with no name fall back to DisplayName, which must
                        // then be present.
                        if (hashMap.get("name") != null)
                        {
                            if (hashMap.get("name").toString().equals(entry.get("name")))
                            {
                                checkBox.setChecked(true);
                                this.selectedItems.add(entry);
                                return;
                            }
                        }
                        else if (hashMap.get("DisplayName").toString().equals(entry.get("DisplayName")))
                        {
                            checkBox.setChecked(true);
                            this.selectedItems.add(entry);
                            return;
                        }
                    }
                }
                else if (moduleName.equals("KEY_MEDICAL_EVENT"))
                {
                    Iterator iterator = ((ArrayList)BookmarkLayoutActivity.bookmarkData.get(moduleName)).iterator();
                    while (iterator.hasNext())
                    {
                        HashMap entry = (HashMap)iterator.next();
                        if (hashMap.get("event_name").toString().equals(entry.get("event_name")))
                        {
                            checkBox.setChecked(true);
                            // Medical events are collected as Event objects built from the stored
                            // map, so for this module selectedItems holds Events.
                            this.selectedItems.add(new Event().fromMap(entry));
                            return;
                        }
                    }
                }
            }
        }
        else if ((this.activity.getClass().equals(HistoryListView.class)) && (BookmarkLayoutActivity.historyData.containsKey(moduleName)) && (BookmarkLayoutActivity.historyData.get(moduleName) != null))
        {
            // Same per-module matching as the bookmark branch, but against historyData. This
            // branch is reached only when historyData holds a non-null list for the key.
            if (moduleName.equals("KEY_DRUGS"))
            {
                Iterator iterator = ((ArrayList)BookmarkLayoutActivity.historyData.get(moduleName)).iterator();
                while (iterator.hasNext())
                {
                    HashMap entry = (HashMap)iterator.next();
                    if (hashMap.get("name").toString().equals(entry.get("name")))
                    {
                        checkBox.setChecked(true);
                        this.selectedItems.add(entry);
                        return;
                    }
                }
            }
            else if (moduleName.equals("KEY_CALCS"))
            {
                Iterator iterator = ((ArrayList)BookmarkLayoutActivity.historyData.get(moduleName)).iterator();
                while (iterator.hasNext())
                {
                    HashMap entry = (HashMap)iterator.next();
                    if (hashMap.get("name").toString().equals(entry.get("name")))
                    {
                        checkBox.setChecked(true);
                        this.selectedItems.add(entry);
                        return;
                    }
                }
            }
            else if ((moduleName.equals("KEY_NEWS")) || (moduleName.equals("KEY_GENERAL_NEWS")) || (moduleName.equals("KEY_DISEASE_FOCUS")) || (moduleName.equals("KEY_CONFERENCE_REPORT")))
            {
                Iterator iterator = ((ArrayList)BookmarkLayoutActivity.historyData.get(moduleName)).iterator();
                while (iterator.hasNext())
                {
                    HashMap entry = (HashMap)iterator.next();
                    if (hashMap.get("Id").toString().equals(entry.get("Id")))
                    {
                        checkBox.setChecked(true);
                        this.selectedItems.add(entry);
                        return;
                    }
                }
            }
            else if (moduleName.equals("KEY_INDUSTRY_HIGHLIGHT"))
            {
                Iterator iterator = ((ArrayList)BookmarkLayoutActivity.historyData.get(moduleName)).iterator();
                while (iterator.hasNext())
                {
                    HashMap entry = (HashMap)iterator.next();
                    if (hashMap.get("Id").toString().equals(entry.get("Id")))
                    {
                        checkBox.setChecked(true);
                        this.selectedItems.add(entry);
                        return;
                    }
                }
            }
            else if (moduleName.equals("KEY_GUIDELINES"))
            {
                Iterator iterator = ((ArrayList)BookmarkLayoutActivity.historyData.get(moduleName)).iterator();
                while (iterator.hasNext())
                {
                    HashMap entry = (HashMap)iterator.next();
                    if (hashMap.get("name").toString().equals(entry.get("name")))
                    {
                        checkBox.setChecked(true);
                        this.selectedItems.add(entry);
                        return;
                    }
                }
            }
            else if (moduleName.equals("KEY_DISEASE_PORTAL"))
            {
                Iterator iterator = ((ArrayList)BookmarkLayoutActivity.historyData.get(moduleName)).iterator();
                while (iterator.hasNext())
                {
                    HashMap entry = (HashMap)iterator.next();
                    if (hashMap.get("name") != null)
                    {
                        if (hashMap.get("name").toString().equals(entry.get("name")))
                        {
                            checkBox.setChecked(true);
                            this.selectedItems.add(entry);
                            return;
                        }
                    }
                    else if (hashMap.get("DisplayName").toString().equals(entry.get("DisplayName")))
                    {
                        checkBox.setChecked(true);
                        this.selectedItems.add(entry);
                        return;
                    }
                }
            }
            else if (moduleName.equals("KEY_MEDICAL_EVENT"))
            {
                Iterator iterator = ((ArrayList)BookmarkLayoutActivity.historyData.get(moduleName)).iterator();
                while (iterator.hasNext())
                {
                    HashMap entry = (HashMap)iterator.next();
                    if (hashMap.get("event_name").toString().equals(entry.get("event_name")))
                    {
                        checkBox.setChecked(true);
                        this.selectedItems.add(new Event().fromMap(entry));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the header row, sends the current selection, then optionally resets the boxes. The
     * header step runs only when items is non-empty. A leading header is dropped, and a fresh one
     * is put back when more than one row remains. For example, [header, a, b] becomes [a, b] and
     * then [header, a, b], while [header, a] ends as [a] with no header.
     */
    protected final void refreshList(String moduleName, boolean checkbox)
    {
        boolean bookmarkList = activity.getClass().equals(BookmarkListView.class);
        HashMap header;
        if ((bookmarkList) || (this.activity.getClass().equals(HistoryListView.class)))
        {
            if ((this.items != null) && (this.items.size() > 0))
            {
                if ("KEY_MEDICAL_EVENT".equals(moduleName))
                {
                    // For medical events, a leading Event with a null eventName counts as the
                    // header, and a new Event is inserted in its place.
                    if (((Event)this.items.get(0)).eventName == null)
                        this.items.remove(0);
                    if ((this.items != null) && (this.items.size() > 1))
                    {
                        header = new HashMap();
                        header.put("KEY_HEADER", "KEY_HEADER");
                        this.items.add(0, new Event());
                    }
                }
                else
                {
                    // For other modules, the header is a map that holds a KEY_HEADER entry.
                    if (((HashMap)this.items.get(0)).get("KEY_HEADER") != null)
                        this.items.remove(0);
                    if ((this.items != null) && (this.items.size() > 1))
                    {
                        header = new HashMap();
                        header.put("KEY_HEADER", "KEY_HEADER");
                        this.items.add(0, header);
                    }
                }
            }
            if (this.activity.getClass().equals(BookmarkListView.class))
            {
                // The selection is sent only when the BookmarkLayoutActivity two parents up has a
                // null savedState. The activity's parent's parent must be that class, or the cast
                // throws ClassCastException.
                if (((BookmarkLayoutActivity)((BookmarkListView)this.activity).getParent().getParent()).savedState == null)
                    DataUtils.sendSelection(this.activity, this.selectedItems, moduleName);
            }
            else if (((BookmarkLayoutActivity)((HistoryListView)this.activity).getParent().getParent()).savedState == null)
                DataUtils.sendSelection(this.activity, this.selectedItems, moduleName);
        }
        // This reset runs after the send above, so the selection that was sent is the one from
        // before the reset. It also runs for activities outside the two list screens.
        if ((checkbox) && (this.checkBoxes != null))
        {
            this.allChecked = false;
            for (int i = 0; i < this.checkBoxes.size(); i++)
                this.checkBoxes.get(i).setChecked(false);
            // Clearing here drops the entries applyBookmarkState collected, so the unchecked boxes
            // and the selection agree again.
            this.selectedItems.clear();
        }
    }
}
