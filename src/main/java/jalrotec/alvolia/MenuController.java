/*
 * Keeps the crossword's drawer menu (changetype, changesize and sethardness groups) and the
 * options menu's icon groups (changetype2, changesize2, sethardness2) in step. A click in one menu
 * checks the item and records it as the host's current selection. It then finds the counterpart in
 * the other menu through LookupTables.iconById or idByIcon, checks it and rewrites the group
 * subtitle. Finally it changes the language, file name or word matcher and refreshes the view. All
 * selection state lives in the host and is read and written only through MenuHost; setMenuItems
 * restores the checks, subtitles and flag icons from saved ids.
 */
package jalrotec.alvolia;

import matching.DefaultWordMatcher;
import matching.PrefixWordMatcher;
import matching.SuffixWordMatcher;

import util.MenuUtils;

import app.config.LookupTables;

import crossword.session.SaveManager;
import crossword.session.WordProvider;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

public class MenuController {
    /**
     * The host holds every current selection; because the constructor accepts only a MainActivity,
     * that class serves as the MenuHost.
     */
    private final MenuHost host;

    public MenuController(MainActivity host) {
        this.host = host;
    }

    /**
     * A new ImageView is created on each call and replaces any earlier action view on the item.
     */
    private void setActionIcon(MenuItem subMenuItem, int resourceId) {
        ImageView image = new ImageView(host.getActivity());
        image.setImageResource(resourceId);
        subMenuItem.setActionView(image);
    }

    /**
     * Replays a click on each of the three drawer group roots that is visible, in the order type,
     * size, hardness, so the host's handlers run after a selection changes.
     */
    private void dispatchVisibleMenuClicks() {
        MenuItem item;
        item = host.getMenuFinder().findItem(host.getMenu(), R.id.changetype);
        if (item.isVisible()) {
            host.clmenuOnClick(item);
        }
        item = host.getMenuFinder().findItem(host.getMenu(), R.id.changesize);
        if (item.isVisible()) {
            host.csmenuOnClick(item);
        }
        item = host.getMenuFinder().findItem(host.getMenu(), R.id.sethardness);
        if (item.isVisible()) {
            host.hardnessmenuOnClick(item);
        }
    }

    /**
     * Saves are keyed by the hash of the item's title, so items with equal titles share one save
     * and renaming an item changes its key; an item with no stored path loads nothing.
     */
    private void loadStoredState(MenuItem item) {
        if (host.getState().getPathsById().containsKey(item.getTitle().hashCode())) {
            host.getState().loadSave(item.getTitle().hashCode());
        }
    }

    /**
     * Linear scan of the table, returning false when it is empty; the five checks below work the
     * same way over their own tables.
     */
    private boolean isExtraId(int itemId) {
        for (int id : LookupTables.extraIds) {
            if (id == itemId) {
                return true;
            }
        }
        return false;
    }

    private boolean isFlagId(int itemId) {
        for (int id : LookupTables.flagIds) {
            if (id == itemId) {
                return true;
            }
        }
        return false;
    }

    private boolean isExtraIconId(int itemId) {
        for (int id : LookupTables.extraIconIds) {
            if (id == itemId) {
                return true;
            }
        }
        return false;
    }

    private boolean isFlagIconId(int itemId) {
        for (int id : LookupTables.flagIconIds) {
            if (id == itemId) {
                return true;
            }
        }
        return false;
    }

    private boolean isLevelIconId(int itemId) {
        for (int id : LookupTables.levelIconIds) {
            if (id == itemId) {
                return true;
            }
        }
        return false;
    }

    private boolean isLevelId(int itemId) {
        for (int id : LookupTables.levelIds) {
            if (id == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps startswith, endswith and contains to prefix, suffix and default matchers; any other id
     * changes nothing. A matcher is replaced only when the current one is not already an instance
     * of the target class, and a subclass counts as a match, so a matcher of the right kind is
     * kept along with whatever it holds.
     */
    private void ensureMatcher(int itemId) {
        if (itemId == R.id.startswith) {
            if (!(host.getWordProvider().getMatcher() instanceof PrefixWordMatcher)) {
                host.getWordProvider().setMatcher(new PrefixWordMatcher());
            }
        } else if (itemId == R.id.endswith) {
            if (!(host.getWordProvider().getMatcher() instanceof SuffixWordMatcher)) {
                host.getWordProvider().setMatcher(new SuffixWordMatcher());
            }
        } else if (itemId == R.id.contains) {
            if (!(host.getWordProvider().getMatcher() instanceof DefaultWordMatcher)) {
                host.getWordProvider().setMatcher(new DefaultWordMatcher());
            }
        }
    }

    /**
     * Unchecks the previous hardness icon item before checking the new one; a missing item still
     * reaches selectHardnessIconItem as null.
     */
    private void checkHardnessIcon(Menu menu, int iconId, int itemId) {
        host.getHardnessIconItem().setChecked(false);
        MenuItem item = host.getMenuFinder().findItem(menu, iconId);
        if (item != null) {
            item.setChecked(true);
        }
        host.selectHardnessIconItem(item);
        host.getMenuFinder().syncSelection(R.id.morefirst, R.id.sethardness, itemId);
        dispatchVisibleMenuClicks();
    }

    /**
     * The new drawer item is checked before the previous hardness item is unchecked, so if both
     * are the same item it ends up unchecked; checkLanguageIcon, checkSizeIcon and checkSizeItem
     * use the same order.
     */
    private void checkHardnessItem(Menu menu, int itemId, String title) {
        MenuItem item = host.getMenuFinder().findItem(menu, itemId);
        if (item != null) {
            item.setChecked(true);
        }
        host.getMoreItem().setChecked(false);
        host.selectHardnessItem(item);
        updateHardnessTitle(title);
    }

    private void updateHardnessTitle(String title) {
        setItemSubtitle(host.getMenuFinder().findItem(host.getMenu(), R.id.morefirst), title);
    }

    /**
     * getLanguageIconItem may be null here and is tested before unchecking.
     */
    private void checkLanguageIcon(Menu menu, int iconId, int itemId, String language) {
        MenuItem item = host.getMenuFinder().findItem(menu, iconId);
        if (item != null) {
            item.setChecked(true);
        }
        if (host.getLanguageIconItem() != null) {
            host.getLanguageIconItem().setChecked(false);
        }
        host.selectLanguageIconItem(item);
        host.getMenuFinder().syncSelection(R.id.changetypefirst, R.id.changetype, itemId);
        host.changeLanguage(language);
        dispatchVisibleMenuClicks();
    }

    /**
     * Rewrites the subtitle first and then changes the language; checkLanguageItem is its only
     * caller.
     */
    private void updateLanguageTitle(String language, String flagTitle) {
        setItemSubtitle(host.getMenuFinder().findItem(host.getMenu(), R.id.changetypefirst), flagTitle);
        host.changeLanguage(language);
    }

    private void checkLanguageItem(Menu menu, int itemId, String language, String flagTitle) {
        MenuItem item = host.getMenuFinder().findItem(menu, itemId);
        if (item != null) {
            item.setChecked(true);
        }
        // The previous type item is unchecked only when it is checkable, which the size and
        // hardness paths do not test.
        if (host.getTypeItem().isCheckable()) {
            host.getTypeItem().setChecked(false);
        }
        host.selectTypeItem(item);
        updateLanguageTitle(language, flagTitle);
    }

    /**
     * Besides checking the icon, this stores the size's file name in the save state and refreshes
     * with a new crossword, and only then replays the group clicks.
     */
    private void checkSizeIcon(Menu menu, int iconId, int itemId, String fileName) {
        MenuItem item = host.getMenuFinder().findItem(menu, iconId);
        if (item != null) {
            item.setChecked(true);
        }
        host.getSizeIconItem().setChecked(false);
        host.selectSizeIconItem(item);
        host.getMenuFinder().syncSelection(R.id.changesizefirst, R.id.changesize, itemId);
        host.getState().setFileName(fileName);
        host.refreshView(true, true);
        dispatchVisibleMenuClicks();
    }

    private void checkSizeItem(Menu menu, int itemId, String sizeTitle, String fileName) {
        MenuItem item = host.getMenuFinder().findItem(menu, itemId);
        if (item != null) {
            item.setChecked(true);
        }
        host.getSizeItem().setChecked(false);
        host.selectSizeItem(item);
        updateSizeTitle(sizeTitle, fileName);
    }

    /**
     * The file name is stored before refreshView(true, true), whose parameters are named
     * newCrossword and cancelWork in MenuHost.
     */
    private void updateSizeTitle(String sizeTitle, String fileName) {
        setItemSubtitle(host.getMenuFinder().findItem(host.getMenu(), R.id.changesizefirst), sizeTitle);
        host.getState().setFileName(fileName);
        host.refreshView(true, true);
    }


    /**
     * Установка выбранных параметров кроссворда в меню
     */
    public void setMenuItems(Menu menu, int languageId, int sizeId, int hardnessId, boolean force) {
        // The MainActivity behind the host; from here on, host means this activity and not the
        // MenuHost field.
        MainActivity host = this.host.getActivity();
        // Without force, a group is restored only when both its root and its title item exist, and
        // each restored group's subtitle is taken from the selected item's title.
        if (!force) {
            MenuItem changeTypeItem = host.getMenuFinder().findItem(menu, R.id.changetype);
            MenuItem languageTitle = host.getMenuFinder().findItem(menu, R.id.changetypefirst);
            if (changeTypeItem != null && languageTitle != null) {
                host.selectTypeItem(host.getMenuFinder().findItem(changeTypeItem.getSubMenu(), languageId));
                if (host.getTypeItem() != null) {
                    setItemSubtitle(languageTitle, host.getTypeItem().getTitle().toString());
                    host.getTypeItem().setChecked(true);
                }
            }
            MenuItem size = host.getMenuFinder().findItem(menu, R.id.changesize);
            MenuItem sizeTitle = host.getMenuFinder().findItem(menu, R.id.changesizefirst);
            if (size != null && sizeTitle != null) {
                host.selectSizeItem(host.getMenuFinder().findItem(size.getSubMenu(), sizeId));
                if (host.getSizeItem() != null) {
                    setItemSubtitle(sizeTitle, host.getSizeItem().getTitle().toString());
                    host.getSizeItem().setChecked(true);
                }
            }
            MenuItem hardnessRoot = host.getMenuFinder().findItem(menu, R.id.sethardness);
            MenuItem hardnessTitle = host.getMenuFinder().findItem(menu, R.id.morefirst);
            if (hardnessRoot != null && hardnessTitle != null) {
                host.selectHardnessItem(host.getMenuFinder().findItem(hardnessRoot.getSubMenu(), hardnessId));
                if (host.getMoreItem() != null) {
                    setItemSubtitle(hardnessTitle, host.getMoreItem().getTitle().toString());
                    host.getMoreItem().setChecked(true);
                }
            }
            // Hardness ids other than startswith, endswith and contains keep the matcher.
            ensureMatcher(hardnessId);
        } else {
            // With force, the roots alone are enough. Only the language title gets a subtitle, the
            // size and hardness titles keep their text, and the matcher is left unchanged.
            MenuItem changeTypeItem = host.getMenuFinder().findItem(menu, R.id.changetype);
            if (changeTypeItem != null) {
                host.selectTypeItem(host.getMenuFinder().findItem(changeTypeItem.getSubMenu(), languageId));
                if (host.getTypeItem() != null) {
                    host.getTypeItem().setChecked(true);
                    setItemSubtitle(host.getMenuFinder().findItem(menu, R.id.changetypefirst), host.getTypeItem().getTitle().toString());
                }
            }
            MenuItem size = host.getMenuFinder().findItem(menu, R.id.changesize);
            if (size != null) {
                host.selectSizeItem(host.getMenuFinder().findItem(size.getSubMenu(), sizeId));
                if (host.getSizeItem() != null) {
                    host.getSizeItem().setChecked(true);
                }
            }
            MenuItem hardnessRoot = host.getMenuFinder().findItem(menu, R.id.sethardness);
            if (hardnessRoot != null) {
                host.selectHardnessItem(host.getMenuFinder().findItem(hardnessRoot.getSubMenu(), hardnessId));
                if (host.getMoreItem() != null) {
                    host.getMoreItem().setChecked(true);
                }
            }
        }
        // Walks the top-level items only. Both submenus are closed and their action views
        // collapsed first; changetype then gets its flag icons with languageId checked, and
        // sethardness gets contains checked only under force.
        if (menu.size() > 0) {
            for (int idx = 0; idx < menu.size(); idx++) {
                MenuItem menuItem = menu.getItem(idx);
                int groupId = menuItem.getItemId();
                if (groupId == R.id.changetype) {
                    Menu subMenu = menuItem.getSubMenu();
                    subMenu.close();
                    menuItem.collapseActionView();
                    for (int index2 = 0; index2 < subMenu.size(); index2++) {
                        MenuItem subMenuItem = subMenu.getItem(index2);
                        int itemId = subMenuItem.getItemId();
                        // Every flag item gets its icon from flagDrawableById.
                        if (LookupTables.containsId(LookupTables.flagIds, itemId)) {
                            setActionIcon(subMenuItem, LookupTables.flagDrawableById.get(itemId));
                            // The restored type stays checked.
                            if (itemId == languageId) {
                                subMenuItem.setChecked(true);
                            }
                        }
                    }
                } else if (groupId == R.id.sethardness) {
                    Menu subMenu = menuItem.getSubMenu();
                    subMenu.close();
                    menuItem.collapseActionView();
                    for (int index2 = 0; index2 < subMenu.size(); index2++) {
                        MenuItem subMenuItem = subMenu.getItem(index2);
                        if (subMenuItem.getItemId() == R.id.contains) {
                            if (force) {
                                subMenuItem.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a drawer click and always returns true, consuming it. The progress bar is hidden
     * through the MenuHost field before the local MainActivity shadows it, and when there is no
     * activity nothing else happens.
     */
    public boolean handleNavigationItem(MenuItem item) {
        host.getProgressBar().setVisibility(View.GONE);

        final MainActivity host = this.host.getActivity();
        if (host == null) {
            return true;
        }
        int itemId = item.getItemId();

        // The item is checked and, if a save is stored under its title's hash, that save is loaded
        // before any group handling.
        item.setChecked(true);

        loadStoredState(item);

        MenuItem iconGroup = null;
        // The three group tests are independent; an id found in several tables is handled by each,
        // and the last match sets iconGroup.
        if (isFlagId(item.getItemId())) {
            if (host.getTypeItem() != null) {
                host.getTypeItem().setChecked(false);
            }
            host.selectTypeItem(item);
            iconGroup = host.getMenuFinder().findItem(host.getOptionsMenu(), R.id.changetype2);
        }
        if (isLevelId(item.getItemId())) {
            if (host.getSizeItem() != null) {
                host.getSizeItem().setChecked(false);
            }
            host.selectSizeItem(item);
            iconGroup = host.getMenuFinder().findItem(host.getOptionsMenu(), R.id.changesize2);
        }
        if (isExtraId(item.getItemId())) {
            if (host.getMoreItem() != null) {
                host.getMoreItem().setChecked(false);
            }
            host.selectHardnessItem(item);
            iconGroup = host.getMenuFinder().findItem(host.getOptionsMenu(), R.id.sethardness2);
        }
        // Action ids are tested before the mirror branch, so reset, timer, save and exit never
        // reach it; save(false) is called with false as its only argument.
        if (itemId == R.id.reset) {
            host.refreshView(true, true);
        } else if (itemId == R.id.timer) {
            host.syncTimer();
        } else if (itemId == R.id.save) {
            host.getState().save(false);
        } else if (itemId == R.id.exit) {
            host.finishAndRemoveTask();
        } else if (iconGroup != null) {
            // The mapped id is looked up in the submenu of iconGroup; no entry means no mirroring.
            Integer iconId = LookupTables.iconById.get(itemId);
            if (iconId != null) {
                // Here the first matching table wins, in the order flag, level, extra.
                if (isFlagId(itemId)) {
                    String language = LookupTables.labelById.get(itemId);
                    checkLanguageIcon(iconGroup.getSubMenu(), iconId, itemId, language);
                } else if (isLevelId(itemId)) {
                    String fileName = LookupTables.labelById.get(itemId);
                    checkSizeIcon(iconGroup.getSubMenu(), iconId, itemId, fileName);
                } else if (isExtraId(itemId)) {
                    checkHardnessIcon(iconGroup.getSubMenu(), iconId, itemId);
                    // Each checkHardnessIcon call also replays the group clicks. Counting the
                    // replay after this branch, endswith and contains replay three times per
                    // click, and the other extra ids twice.
                    if (itemId == R.id.startswith) {
                        if (!(host.getWordProvider().getMatcher() instanceof PrefixWordMatcher)) {
                            host.getWordProvider().setMatcher(new PrefixWordMatcher());
                        }
                    } else if (itemId == R.id.endswith) {
                        // For endswith, checkHardnessIcon runs a second time with R.id.two,
                        // overriding the first selection; for startswith the first call alone
                        // applies.
                        checkHardnessIcon(iconGroup.getSubMenu(), R.id.two, R.id.endswith);
                        if (!(host.getWordProvider().getMatcher() instanceof SuffixWordMatcher)) {
                            host.getWordProvider().setMatcher(new SuffixWordMatcher());
                        }
                    } else if (itemId == R.id.contains) {
                        checkHardnessIcon(iconGroup.getSubMenu(), R.id.three, R.id.contains);
                        if (!(host.getWordProvider().getMatcher() instanceof DefaultWordMatcher)) {
                            host.getWordProvider().setMatcher(new DefaultWordMatcher());
                        }
                    }
                    // Only the hardness path refreshes here; the size helper refreshes on its own,
                    // and the language helper does not refresh.
                    host.refreshView(true, true);
                }
            }
        }
        // Reached by every branch, including exit after finishAndRemoveTask, so the drawer closes
        // and the clicks are replayed each time.
        DrawerLayout menuDrawer = (DrawerLayout) host.findViewByIdCompat(R.id.drawer_layout);
        dispatchVisibleMenuClicks();
        menuDrawer.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Handles an options-menu click and falls back to MainActivity.getInstance() when the host has
     * no activity. Unlike the drawer handler, it neither replays group clicks nor closes the
     * drawer.
     */
    public void handleOptionsItem(MenuItem item) {
        MainActivity host = this.host.getActivity();
        if (host == null) {
            host = MainActivity.getInstance();
        }
        int itemId = item.getItemId();

        item.setChecked(true);

        MenuItem group = null;
        if (isFlagIconId(item.getItemId())) {
            if (host.getLanguageIconItem() != null) {
                host.getLanguageIconItem().setChecked(false);
            }
            host.selectLanguageIconItem(item);
            group = host.getMenuFinder().findItem(host.getMenu(), R.id.changetype);
        }
        if (isLevelIconId(item.getItemId())) {
            host.getSizeIconItem().setChecked(false);
            host.selectSizeIconItem(item);
            group = host.getMenuFinder().findItem(host.getMenu(), R.id.changesize);
        }
        if (isExtraIconId(item.getItemId())) {
            host.getHardnessIconItem().setChecked(false);
            host.selectHardnessIconItem(item);
            group = host.getMenuFinder().findItem(host.getMenu(), R.id.sethardness);
        }
        // reset2 refreshes with newCrossword false, whereas reset in the drawer passes true.
        if (itemId == R.id.reset2) {
            host.refreshView(false, true);
            return;
        } else if (itemId == R.id.menuView)
        {
            // menuView only clears and redraws, and the group found above is not used for it.
            if (host.getMenuView() != null){
                host.getMenuView().clear();
                host.getMenuView().redraw();
            }
        } else if (itemId == R.id.exit2) {
            host.finishAndRemoveTask();
            return;
        } else {
            // Items outside the icon groups leave group null and stop here.
            if (group == null) {
                return;
            }
            // idByIcon maps an icon id back to its drawer item id, the reverse direction of
            // iconById; an unmapped icon ends the handling here.
            Integer groupItemId = LookupTables.idByIcon.get(itemId);
            if (groupItemId == null) {
                return;
            }
            if (isFlagIconId(itemId)) {
                String language = LookupTables.labelById.get(groupItemId);
                // The language label is looked up under the drawer id, and the clicked icon's
                // title becomes the subtitle.
                checkLanguageItem(group.getSubMenu(), groupItemId, language, item.getTitle().toString());
            } else if (isLevelIconId(itemId)) {
                String fileName = LookupTables.labelById.get(groupItemId);
                checkSizeItem(group.getSubMenu(), groupItemId, item.getTitle().toString(), fileName);
            } else if (isExtraIconId(itemId)) {
                checkHardnessItem(group.getSubMenu(), groupItemId, item.getTitle().toString());
                // one, two and three select prefix, suffix and default matching, the same matchers
                // as the drawer's startswith, endswith and contains.
                if (itemId == R.id.one) {
                    if (!(host.getWordProvider().getMatcher() instanceof PrefixWordMatcher)) {
                        host.getWordProvider().setMatcher(new PrefixWordMatcher());
                    }
                } else if (itemId == R.id.two) {
                    if (!(host.getWordProvider().getMatcher() instanceof SuffixWordMatcher)) {
                        host.getWordProvider().setMatcher(new SuffixWordMatcher());
                    }
                } else if (itemId == R.id.three) {
                    if (!(host.getWordProvider().getMatcher() instanceof DefaultWordMatcher)) {
                        host.getWordProvider().setMatcher(new DefaultWordMatcher());
                    }
                }
                host.refreshView(true, true);
            }
        }
    }

    public void setItemSubtitle(MenuItem item, String subtitle) {
        String orig = item.getTitle().toString();
        // The title is rebuilt from getBaseTitle of the current title, a colon and the subtitle;
        // for example, a base of "Size" with subtitle "Large" gives "Size:Large".
        item.setTitle(host.getMenuFinder().getBaseTitle(orig) + ":" + subtitle);
    }

    /**
     * What the options item menuView acts on: clear empties the board's letters, redraw draws the
     * board again.
     */
    public interface MenuView {
        void clear();

        void redraw();
    }

    /**
     * Every menu item the controller reads or swaps is reached through these members. Each group
     * has a current drawer item (type, size, more) and a current icon item, and the select methods
     * replace them; refreshView takes newCrossword and cancelWork.
     */
    public interface MenuHost {
        MenuUtils getMenuFinder();

        MenuItem getHardnessIconItem();

        MainActivity getActivity();

        WordProvider getWordProvider();

        Menu getMenu();

        void refreshView(boolean newCrossword, boolean cancelWork);

        void clmenuOnClick(MenuItem item);

        void csmenuOnClick(MenuItem item);

        void hardnessmenuOnClick(MenuItem item);

        void selectHardnessIconItem(MenuItem item);

        SaveManager getState();

        ProgressBar getProgressBar();

        MenuItem getLanguageIconItem();

        void selectTypeItem(MenuItem item);

        MenuItem getSizeIconItem();

        void selectHardnessItem(MenuItem item);

        MenuItem getTypeItem();

        void changeLanguage(String language);

        void selectSizeItem(MenuItem item);

        MenuItem getMoreItem();

        void selectLanguageIconItem(MenuItem item);

        MenuItem getSizeItem();

        void selectSizeIconItem(MenuItem item);
    }
}
