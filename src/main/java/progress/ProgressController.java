/*
 * Fills the drawer's load submenu from the app's files directory. Each folder holding a words.bin
 * becomes one checkable entry, titled by the folder name, and its path is recorded under that
 * title's hashCode. setCurrent stores the size and language of the board now in play and rebuilds
 * the list, so matching saves appear checked.
 */
package progress;

import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.Arrays;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import storage.DirectoryFilter;

/**
 * Lists the saved games in the drawer's load menu, each titled by its folder and found again by
 * that title's hashCode in SaveManager.getPathsById.
 */
public class ProgressController {
    private final MainActivity host;
    private String currentName;
    private String currentLang;

    /**
     * Needs the drawer menu and the SaveManager; lists the saves at once.
     */
    public ProgressController(MainActivity host) {
        this.host = host;
        refresh();
    }

    /**
     * The game now on the board: its size, e.g. "16", and language code.
     */
    public void setCurrent(String name, String lang) {
        currentName = name;
        currentLang = lang;
        refresh();
    }

    /**
     * A folder counts once its words.bin, the last file a save writes, exists. Saves of the current
     * size and language are checked.
     */
    public void refresh() {
        MenuItem load = host.getMenuFinder().findItem(host.getMenu(), R.id.load_list);
        // Nothing is listed until the drawer menu holds a load_list item with a submenu.
        if (load == null || load.getSubMenu() == null) {
            return;
        }
        Menu list = load.getSubMenu();
        // Clearing first lets refresh run any number of times without duplicate entries.
        list.clear();
        File[] dirs = host.getFilesDir().listFiles(new DirectoryFilter());
        // listFiles returns null when the directory cannot be listed.
        if (dirs == null) {
            return;
        }
        // File ordering compares path names, so entries appear alphabetically by folder name.
        Arrays.sort(dirs);
        for (File dir : dirs) {
            if (new File(dir, "words.bin").exists()) {
                String title = dir.getName();
                host.getState().getPathsById().put(title.hashCode(), dir.toString());
                // Checked when the name starts with the size and '_', as in "16_...", and a file
                // named after the language plus ".txt" exists. Before setCurrent, currentName is
                // null, so the prefix tested is "null_".
                list.add(title).setCheckable(true).setChecked(title.startsWith(currentName + "_")
                        && new File(dir, currentLang + ".txt").exists());
            }
        }
    }
}
