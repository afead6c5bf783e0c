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

/**
 * Routes drawer and overflow menu selections to the host: keeps one checked item per group, writes
 * ':' subtitles into group titles and swaps the word matcher.
 */
public class MenuController {
    private final MenuHost host;

    /**
     * The assignment compiles only because MainActivity implements MenuHost.
     */
    public MenuController(MainActivity host) {
        this.host = host;
    }

    /**
     * A new ImageView per call, shown as the item's action view.
     */
    private void setActionIcon(MenuItem subMenuItem, int resourceId) {
        ImageView image = new ImageView(host.getActivity());
        image.setImageResource(resourceId);
        subMenuItem.setActionView(image);
    }

    /**
     * Only visible group items get their handlers; findItem must return an item for all three ids,
     * or isVisible throws.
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
     * Saves are keyed by the title's hashCode, so two titles with equal hashes share one entry; a
     * loaded save happens only when that key is present.
     */
    private void removeStoredState(MenuItem item) {
        if (host.getState().getPathsById().containsKey(item.getTitle().hashCode())) {
            host.getState().loadSave(item.getTitle().hashCode());
        }
    }

    /**
     * These lookup helpers scan a LookupTables array linearly and return false for an empty table.
     */
    private boolean isExtraId(int id1) {
        for (int id : LookupTables.extraIds) {
            if (id == id1) {
                return true;
            }
        }
        return false;
    }

    private boolean isFlagId(int id1) {
        for (int id : LookupTables.flagIds) {
            if (id == id1) {
                return true;
            }
        }
        return false;
    }

    private boolean isExtraIconId(int id1) {
        for (int id : LookupTables.extraIconIds) {
            if (id == id1) {
                return true;
            }
        }
        return false;
    }

    private boolean isFlagIconId(int id1) {
        for (int id : LookupTables.flagIconIds) {
            if (id == id1) {
                return true;
            }
        }
        return false;
    }

    private boolean isLevelIconId(int id1) {
        for (int id : LookupTables.levelIconIds) {
            if (id == id1) {
                return true;
            }
        }
        return false;
    }

    private boolean isLevelId(int id1) {
        for (int id : LookupTables.levelIds) {
            if (id == id1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A matcher is replaced only when its type differs, so a matching one keeps its instance; any
     * other id leaves it unchanged.
     */
    private void ensureFragment(int itemId) {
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
     * Unchecks the previous first-group item before checking the new one; a missing item still
     * reaches selectFirstGroupItem as null.
     */
    private void selectMenuItem(Menu menu, int locale, int id) {
        host.getFirstItem().setChecked(false);
        MenuItem item = host.getMenuFinder().findItem(menu, locale);
        if (item != null) {
            item.setChecked(true);
        }
        host.selectFirstGroupItem(item);
        host.getMenuFinder().syncSelection(R.id.morefirst, R.id.sethardness, id);
        // Runs after the selection is stored, so the visible group handlers see the new choice.
        dispatchVisibleMenuClicks();
    }

    private void selectItemWithTitle(Menu menu, int id, String title) {
        MenuItem item = host.getMenuFinder().findItem(menu, id);
        if (item != null) {
            item.setChecked(true);
        }
        host.getMoreItem().setChecked(false);
        host.selectLevelItem(item);
        updateSubtitle(title);
    }

    private void updateSubtitle(String title) {
        setItemSubtitle(host.getMenuFinder().findItem(host.getMenu(), R.id.morefirst), title);
    }

    /**
     * getTopicItem may be null here and is tested before unchecking.
     */
    private void selectAndShowSecond(Menu menu, int id, int flagId, String title) {
        MenuItem item = host.getMenuFinder().findItem(menu, id);
        if (item != null) {
            item.setChecked(true);
        }
        if (host.getTopicItem() != null) {
            host.getTopicItem().setChecked(false);
        }
        host.selectColorItem(item);
        host.getMenuFinder().syncSelection(R.id.changetypefirst, R.id.changetype, flagId);
        host.setSubtitle(title);
        dispatchVisibleMenuClicks();
    }

    private void updateTwoSubtitles(String mainTitle, String flagTitle) {
        setItemSubtitle(host.getMenuFinder().findItem(host.getMenu(), R.id.changetypefirst), flagTitle);
        host.setSubtitle(mainTitle);
    }

    private void selectAndUpdateSubtitles(Menu menu, int id, String mainTitle, String flagTitle) {
        MenuItem item = host.getMenuFinder().findItem(menu, id);
        if (item != null) {
            item.setChecked(true);
        }
        // The previous type item is unchecked only when it is checkable.
        if (host.getTypeItem().isCheckable()) {
            host.getTypeItem().setChecked(false);
        }
        host.selectTypeItem(item);
        updateTwoSubtitles(mainTitle, flagTitle);
    }

    /**
     * The title becomes the file name, and the view is rebuilt before the group handlers run.
     */
    private void selectAndShowThird(Menu menu, int id, int mainId, String title) {
        MenuItem item = host.getMenuFinder().findItem(menu, id);
        if (item != null) {
            item.setChecked(true);
        }
        host.getLevelItem().setChecked(false);
        host.selectShapeItem(item);
        host.getMenuFinder().syncSelection(R.id.changesizefirst, R.id.changesize, mainId);
        host.getState().setFileName(title);
        host.refreshView(true, true);
        dispatchVisibleMenuClicks();
    }

    private void selectAndUpdateThird(Menu menu, int id, String title1, String title2) {
        MenuItem item = host.getMenuFinder().findItem(menu, id);
        if (item != null) {
            item.setChecked(true);
        }
        host.getSizeItem().setChecked(false);
        host.selectSizeItem(item);
        updateThirdSubtitles(title1, title2);
    }

    /**
     * Writes the size subtitle, then rebuilds the view with the new file name.
     */
    private void updateThirdSubtitles(String sizeTitle, String fileName) {
        setItemSubtitle(host.getMenuFinder().findItem(host.getMenu(), R.id.changesizefirst), sizeTitle);
        host.getState().setFileName(fileName);
        host.refreshView(true, true);
    }


    /**
     * Установка выбранных параметров кроссворда в меню
     */
    public void setMenuItems(Menu menu, int stateWhenNotNull, int stateWhenNull, int stateWhenNotNull2, boolean stateWhenNotNull3) {
        MainActivity host = this.host.getActivity();
        if (!stateWhenNotNull3) {
            MenuItem changeTypeItem = host.getMenuFinder().findItem(menu, R.id.changetype);
            MenuItem subTitleItem = host.getMenuFinder().findItem(menu, R.id.changetypefirst);
            if (changeTypeItem != null && subTitleItem != null) {
                host.selectTypeItem(host.getMenuFinder().findItem(changeTypeItem.getSubMenu(), stateWhenNotNull));
                if (host.getTypeItem() != null) {
                    setItemSubtitle(subTitleItem, host.getTypeItem().getTitle().toString());
                    host.getTypeItem().setChecked(true);
                }
            }
            MenuItem size = host.getMenuFinder().findItem(menu, R.id.changesize);
            MenuItem extraSubTitle = host.getMenuFinder().findItem(menu, R.id.changesizefirst);
            if (size != null && extraSubTitle != null) {
                host.selectSizeItem(host.getMenuFinder().findItem(size.getSubMenu(), stateWhenNull));
                if (host.getSizeItem() != null) {
                    setItemSubtitle(extraSubTitle, host.getSizeItem().getTitle().toString());
                    host.getSizeItem().setChecked(true);
                }
            }
            MenuItem hardnessRoot = host.getMenuFinder().findItem(menu, R.id.sethardness);
            MenuItem mainTitle = host.getMenuFinder().findItem(menu, R.id.morefirst);
            if (hardnessRoot != null && mainTitle != null) {
                host.selectLevelItem(host.getMenuFinder().findItem(hardnessRoot.getSubMenu(), stateWhenNotNull2));
                if (host.getMoreItem() != null) {
                    setItemSubtitle(mainTitle, host.getMoreItem().getTitle().toString());
                    host.getMoreItem().setChecked(true);
                }
            }
            // Level ids other than startswith, endswith and contains leave the matcher unchanged.
            ensureFragment(stateWhenNotNull2);
        } else {
            MenuItem changeTypeItem = host.getMenuFinder().findItem(menu, R.id.changetype);
            if (changeTypeItem != null) {
                host.selectTypeItem(host.getMenuFinder().findItem(changeTypeItem.getSubMenu(), stateWhenNotNull));
                if (host.getTypeItem() != null) {
                    host.getTypeItem().setChecked(true);
                    // Unlike the other branch, changetypefirst is not tested for null before
                    // retitling.
                    setItemSubtitle(host.getMenuFinder().findItem(menu, R.id.changetypefirst), host.getTypeItem().getTitle().toString());
                }
            }
            MenuItem size = host.getMenuFinder().findItem(menu, R.id.changesize);
            if (size != null) {
                host.selectSizeItem(host.getMenuFinder().findItem(size.getSubMenu(), stateWhenNull));
                if (host.getSizeItem() != null) {
                    host.getSizeItem().setChecked(true);
                }
            }
            MenuItem hardnessRoot = host.getMenuFinder().findItem(menu, R.id.sethardness);
            if (hardnessRoot != null) {
                host.selectLevelItem(host.getMenuFinder().findItem(hardnessRoot.getSubMenu(), stateWhenNotNull2));
                if (host.getMoreItem() != null) {
                    host.getMoreItem().setChecked(true);
                }
            }
        }
        // Second pass over the top-level items closes each group's submenu and collapses its
        // action view.
        if (menu.size() > 0) {
            for (int idx = 0; idx < menu.size(); idx++) {
                MenuItem menuItem = menu.getItem(idx);
                int itemId1 = menuItem.getItemId();
                if (itemId1 == R.id.changetype) {
                    Menu subMenu = menuItem.getSubMenu();
                    subMenu.close();
                    menuItem.collapseActionView();
                    for (int index2 = 0; index2 < subMenu.size(); index2++) {
                        MenuItem subMenuItem = subMenu.getItem(index2);
                        int itemId = subMenuItem.getItemId();
                        // Every flag item gets its icon from flagSizeById.
                        if (LookupTables.containsId(LookupTables.flagIds, itemId)) {
                            setActionIcon(subMenuItem, LookupTables.flagSizeById.get(itemId));
                            // The restored type stays checked.
                            if (itemId == stateWhenNotNull) {
                                subMenuItem.setChecked(true);
                            }
                        }
                    }
                } else if (itemId1 == R.id.sethardness) {
                    Menu subMenu = menuItem.getSubMenu();
                    subMenu.close();
                    menuItem.collapseActionView();
                    for (int index2 = 0; index2 < subMenu.size(); index2++) {
                        MenuItem subMenuItem = subMenu.getItem(index2);
                        // contains is checked only on the path where the last flag is true.
                        if (subMenuItem.getItemId() == R.id.contains) {
                            if (stateWhenNotNull3) {
                                subMenuItem.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a drawer item. It records a type, size or level choice, runs the reset, timer, save
     * or exit actions, mirrors the choice into the second menu and closes the drawer. Always
     * returns true.
     */
    public boolean handleNavigationItem(MenuItem item) {
        // Uses the field host, which the local below shadows; the bar is hidden even when the
        // method returns early.
        host.getProgressBar().setVisibility(View.GONE);

        final MainActivity host = this.host.getActivity();
        // Without an activity nothing else changes, but the event still counts as handled.
        if (host == null) {
            return true;
        }
        int itemId = item.getItemId();

        item.setChecked(true);

        removeStoredState(item);

        MenuItem more = null;
        // The three group tests are independent; an id found in several tables is handled by each,
        // and the last match sets more.
        if (isFlagId(item.getItemId())) {
            if (host.getTypeItem() != null) {
                host.getTypeItem().setChecked(false);
            }
            host.selectTypeItem(item);
            more = host.getMenuFinder().findItem(host.getOptionsMenu(), R.id.changetype2);
        }
        if (isLevelId(item.getItemId())) {
            if (host.getSizeItem() != null) {
                host.getSizeItem().setChecked(false);
            }
            host.selectSizeItem(item);
            more = host.getMenuFinder().findItem(host.getOptionsMenu(), R.id.changesize2);
        }
        if (isExtraId(item.getItemId())) {
            if (host.getMoreItem() != null) {
                host.getMoreItem().setChecked(false);
            }
            host.selectLevelItem(item);
            more = host.getMenuFinder().findItem(host.getOptionsMenu(), R.id.sethardness2);
        }
        // Action ids take priority; mirroring runs only when none of them matches and a group
        // matched.
        if (itemId == R.id.reset) {
            host.refreshView(true, true);
        } else if (itemId == R.id.timer) {
            host.syncTimer();
        } else if (itemId == R.id.save) {
            host.getState().save(false);
        } else if (itemId == R.id.exit) {
            host.finishAndRemoveTask();
        } else if (more != null) {
            // The mapped id is looked up in the submenu of more; no entry means no mirroring.
            Integer first = LookupTables.iconByLocaleId.get(itemId);
            if (first != null) {
                if (isFlagId(itemId)) {
                    String id = LookupTables.labelById.get(itemId);
                    selectAndShowSecond(more.getSubMenu(), first, itemId, id);
                } else if (isLevelId(itemId)) {
                    String id = LookupTables.labelById.get(itemId);
                    selectAndShowThird(more.getSubMenu(), first, itemId, id);
                } else if (isExtraId(itemId)) {
                    selectMenuItem(more.getSubMenu(), first, itemId);
                    if (itemId == R.id.startswith) {
                        if (!(host.getWordProvider().getMatcher() instanceof PrefixWordMatcher)) {
                            host.getWordProvider().setMatcher(new PrefixWordMatcher());
                        }
                    } else if (itemId == R.id.endswith) {
                        // For endswith, selectMenuItem runs a second time with R.id.two,
                        // overriding the first selection; for startswith the first call alone
                        // applies.
                        selectMenuItem(more.getSubMenu(), R.id.two, R.id.endswith);
                        if (!(host.getWordProvider().getMatcher() instanceof SuffixWordMatcher)) {
                            host.getWordProvider().setMatcher(new SuffixWordMatcher());
                        }
                    } else if (itemId == R.id.contains) {
                        // The same for contains, with R.id.three.
                        selectMenuItem(more.getSubMenu(), R.id.three, R.id.contains);
                        if (!(host.getWordProvider().getMatcher() instanceof DefaultWordMatcher)) {
                            host.getWordProvider().setMatcher(new DefaultWordMatcher());
                        }
                    }
                    // One rebuild after the matcher may have changed.
                    host.refreshView(true, true);
                }
            }
        }
        // findViewByIdCompat must find drawer_layout, or the call below throws.
        DrawerLayout menuDrawer = (DrawerLayout) host.findViewByIdCompat(R.id.drawer_layout);
        // Visible group handlers run before the drawer closes.
        dispatchVisibleMenuClicks();
        menuDrawer.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Handles overflow-menu icon items; a null activity falls back to MainActivity.getInstance().
     */
    public void handleOptionsItem(MenuItem item) {
        MainActivity host = this.host.getActivity();
        if (host == null) {
            host = MainActivity.getInstance();
        }
        int itemId = item.getItemId();

        item.setChecked(true);

        MenuItem more = null;
        if (isFlagIconId(item.getItemId())) {
            if (host.getTopicItem() != null) {
                host.getTopicItem().setChecked(false);
            }
            host.selectColorItem(item);
            more = host.getMenuFinder().findItem(host.getMenu(), R.id.changetype);
        }
        if (isLevelIconId(item.getItemId())) {
            host.getLevelItem().setChecked(false);
            host.selectShapeItem(item);
            more = host.getMenuFinder().findItem(host.getMenu(), R.id.changesize);
        }
        if (isExtraIconId(item.getItemId())) {
            host.getFirstItem().setChecked(false);
            host.selectFirstGroupItem(item);
            more = host.getMenuFinder().findItem(host.getMenu(), R.id.sethardness);
        }
        // reset2 rebuilds with newCrossword false, unlike reset in the drawer, which passes true.
        if (itemId == R.id.reset2) {
            host.refreshView(false, true);
            return;
        } else if (itemId == R.id.menuView)
        {
            // The menu view is cleared and redrawn only if it exists.
            if (host.getMenuView() != null){
                host.getMenuView().clear();
                host.getMenuView().redraw();
            }
        } else if (itemId == R.id.exit2) {
            host.finishAndRemoveTask();
            return;
        } else {
            // Items outside the icon groups leave more null and stop here.
            if (more == null) {
                return;
            }
            // idByIcon maps the icon id back to the group item id, and labels are looked up by
            // that id.
            Integer first = LookupTables.idByIcon.get(itemId);
            if (first == null) {
                return;
            }
            if (isFlagIconId(itemId)) {
                String id = LookupTables.labelById.get(first);
                selectAndUpdateSubtitles(more.getSubMenu(), first, id, item.getTitle().toString());
            } else if (isLevelIconId(itemId)) {
                String id = LookupTables.labelById.get(first);
                selectAndUpdateThird(more.getSubMenu(), first, item.getTitle().toString(), id);
            } else if (isExtraIconId(itemId)) {
                selectItemWithTitle(more.getSubMenu(), first, item.getTitle().toString());
                // one, two and three pick the prefix, suffix and default matchers, as startswith,
                // endswith and contains do in the drawer.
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

    /**
     * For example, base title "Size" and subtitle "5x5" give "Size:5x5"; the base comes from
     * getBaseTitle, not the raw title.
     */
    public void setItemSubtitle(MenuItem item, String subtitle) {
        String orig = item.getTitle().toString();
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
     * Operations MenuController needs from its host; getActivity may return null, and callers
     * handle that.
     */
    public interface MenuHost {
        MenuUtils getMenuFinder();

        MenuItem getFirstItem();

        MainActivity getActivity();

        WordProvider getWordProvider();

        Menu getMenu();

        void refreshView(boolean newCrossword, boolean updateCallback);

        void clmenuOnClick(MenuItem item);

        void csmenuOnClick(MenuItem item);

        void hardnessmenuOnClick(MenuItem item);

        void selectFirstGroupItem(MenuItem item);

        SaveManager getState();

        ProgressBar getProgressBar();

        MenuItem getTopicItem();

        void selectTypeItem(MenuItem item);

        MenuItem getLevelItem();

        void selectLevelItem(MenuItem item);

        MenuItem getTypeItem();

        void setSubtitle(String subtitle);

        void selectSizeItem(MenuItem item);

        MenuItem getMoreItem();

        void selectColorItem(MenuItem item);

        MenuItem getSizeItem();

        void selectShapeItem(MenuItem item);
    }
}
