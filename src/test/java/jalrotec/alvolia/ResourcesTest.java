/*
 * A single Robolectric test that launches MainActivity and checks its inflated layout and menus
 * against the ids the code relies on. Each listed view must exist, the nav host fragment must be
 * attached and the version label must read a fixed text. Each switch must sit at a fixed depth in
 * its item's action view. The drawer and options menus must pair their language, level and extra
 * items by index with equal titles, and each menu must hold its own listed items.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.LookupTables;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void layoutAndMenusHoldEveryIdTheCodeLooksUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted to the main thread during setup before anything is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.drawer_layout, R.id.toolbar, R.id.nav_view, R.id.main_content, R.id.board,
                R.id.scroll_vertical, R.id.scroll_horizontal, R.id.info_layout, R.id.info_image, R.id.info_text,
                R.id.fab_next, R.id.fab_close, R.id.fab_toggle, R.id.work_progress, R.id.image_progress, R.id.ad_bar}) {
            // The id's entry name is the failure message, so a missing view is reported by name.
            assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
        // Pins the exact shown text, so this fails whenever the displayed version changes.
        assertEquals("Version: 9.7.0", ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
        // The switches sit in their items' action views, where bindGeneratorSwitch looks for them.
        for (int id : new int[] {R.id.switch_generator, R.id.switch_hint}) {
            // Child 1 of the item view is taken as the action view holder, and the switch must be
            // the first child of that holder's first child; adding or reordering wrappers breaks
            // this.
            ViewGroup action = (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
            assertTrue(((ViewGroup) action.getChildAt(0)).getChildAt(0) instanceof MaterialSwitch);
        }
        Menu drawer = activity.getMenu();
        Menu options = activity.getOptionsMenu();
        // Entry i of each drawer array must have the same title as entry i of its icon array in
        // the options menu, so paired arrays keep one order. A shorter icon array throws
        // ArrayIndexOutOfBoundsException, and a missing item throws NullPointerException.
        for (int i = 0; i < LookupTables.flagIds.length; i++) {
            assertEquals(drawer.findItem(LookupTables.flagIds[i]).getTitle(), options.findItem(LookupTables.flagIconIds[i]).getTitle());
        }
        for (int i = 0; i < LookupTables.levelIds.length; i++) {
            assertEquals(drawer.findItem(LookupTables.levelIds[i]).getTitle(), options.findItem(LookupTables.levelIconIds[i]).getTitle());
        }
        for (int i = 0; i < LookupTables.extraIds.length; i++) {
            assertEquals(drawer.findItem(LookupTables.extraIds[i]).getTitle(), options.findItem(LookupTables.extraIconIds[i]).getTitle());
        }
        for (int id : new int[] {R.id.changetypefirst, R.id.changesizefirst, R.id.morefirst, R.id.reset, R.id.timer,
                R.id.save, R.id.load_list, R.id.privacy, R.id.exit}) {
            assertNotNull(drawer.findItem(id));
        }
        for (int id : new int[] {R.id.reset2, R.id.menuView, R.id.exit2}) {
            assertNotNull(options.findItem(id));
        }
    }
}
