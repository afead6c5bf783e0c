/*
 * Holds menu helpers that tolerate nulls: findItem and setVisibleItem quietly skip a missing menu
 * or item, so callers can chain lookups without checks. syncSelection reads the drawer menu from
 * the Host and asks its MenuController to set a header's subtitle from the chosen item's title.
 */
package util;

import android.view.Menu;
import android.view.MenuItem;

import jalrotec.alvolia.MenuController;

/**
 * Item lookups and ':' titles shared by the drawer and the options menu.
 */
public class MenuUtils {
    private final Host host;

    public MenuUtils(Host host) {
        this.host = host;
    }

    /**
     * Searches the menu and its submenus; null when either is missing.
     */
    public MenuItem findItem(Menu menu, int id) {
        return menu == null ? null : menu.findItem(id);
    }

    public void setVisibleItem(MenuItem item, boolean visible) {
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Titles the drawer header headerId after the item itemId of its group groupId, e.g. "Size:16".
     */
    public void syncSelection(int headerId, int groupId, int itemId) {
        MenuItem group = findItem(host.getMenu(), groupId);
        // The item is searched only in the group's submenu; a group without a submenu yields null.
        MenuItem item = group == null ? null : findItem(group.getSubMenu(), itemId);
        MenuItem header = findItem(host.getMenu(), headerId);
        // Unless both item and header exist, nothing changes and the header keeps its old title.
        if (item != null && header != null) {
            host.getHandler().setItemSubtitle(header, item.getTitle().toString());
        }
    }

    /**
     * The title without its ':' subtitle: "Size:16" gives "Size".
     */
    public String getBaseTitle(String title) {
        int colon = title.indexOf(':');
        // Only the first ':' counts, so "A:B:C" gives "A"; a title without one comes back whole.
        return colon < 0 ? title : title.substring(0, colon);
    }

    public interface Host {
        Menu getMenu();

        Menu getOptionsMenu();

        MenuController getHandler();

        void refreshNavigation();

        boolean is100Enabled();
    }
}
