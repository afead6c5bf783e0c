/*
 * Drives the drawer's fold-out groups. bind hides all three groups once the menu exists. After
 * that, each header click goes through clickItem, which finds the header's position in HEADERS and
 * toggles the group at that same position through selectItem. All menu access goes through the
 * Host, which also supplies the item now chosen in each group, so that item can be checked.
 */
package board;

import android.view.Menu;
import android.view.MenuItem;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import util.MenuUtils;

/**
 * The drawer's accordion: a header item (language, size, hardness) opens its group with the
 * current choice checked, and folds it again.
 */
public class ActionHandler {
    /**
     * Header items and, at the same index, the groups they open.
     */
    private static final int[] HEADERS = {R.id.changetypefirst, R.id.changesizefirst, R.id.morefirst};
    /**
     * Index-aligned with HEADERS and with the current array in clickItem; reordering one without
     * the others toggles the wrong group.
     */
    private static final int[] GROUPS = {R.id.changetype, R.id.changesize, R.id.sethardness};
    private final Host host;

    public ActionHandler(Host host) {
        this.host = host;
    }

    /**
     * The drawer starts with every group folded.
     */
    public void bind() {
        for (int group : GROUPS) {
            // Before the Host has a menu, findItem gives null and setVisibleItem skips it, so the
            // groups stay as they are.
            host.getMenuUtils().setVisibleItem(host.getMenuUtils().findItem(host.getMenu(), group), false);
        }
    }

    /**
     * Opens the group groupId with currentItem checked, or folds it when it is open.
     */
    public void selectItem(MenuItem currentItem, int groupId) {
        MenuItem group = host.getMenuUtils().findItem(host.getMenu(), groupId);
        if (group != null) {
            // A plain toggle, so two clicks on one header restore the earlier state.
            group.setVisible(!group.isVisible());
            // The item is checked whether the group opens or folds; a missing group leaves it
            // untouched.
            if (currentItem != null) {
                currentItem.setChecked(true);
            }
        }
    }

    /**
     * The same for the group of the header headerId, whichever of its items was clicked.
     */
    public void clickItem(MenuItem groupItem, int headerId) {
        // Read afresh on each click, so the choice made most recently is the one checked.
        MenuItem[] current = {host.getTypeItem(), host.getSizeItem(), host.getMoreItem()};
        for (int i = 0; i < HEADERS.length; i++) {
            // A headerId outside HEADERS changes nothing; R.id.changesizefirst is index 1, so it
            // toggles R.id.changesize with getSizeItem checked.
            if (HEADERS[i] == headerId) {
                selectItem(current[i], GROUPS[i]);
            }
        }
    }

    public interface Host {
        MenuUtils getMenuUtils();

        Menu getMenu();

        MenuItem getTypeItem();

        MenuItem getSizeItem();

        MenuItem getMoreItem();

        ActionHandler getActionHandler();

        boolean isCustomGame();

        boolean isLandscape();

        boolean isSwitchOn();

        boolean isSwitchChanged();

        void setSwitchChanged(boolean changed);

        void setFabVisible(boolean visible);

        long getElapsedTime();

        MainActivity getMainActivity();

        void showSnackbarError();
    }
}
