/*
 * Drives the song list screen through Robolectric the same way a user reaches it. The setup method
 * starts the main menu, clicks its start-karaoke button and builds MainActivity from the intent
 * that click fired. Tests then read rows through the list adapter, type into the search field, and
 * check the filtered count, the clear button's visibility and the intent a row tap starts. The
 * counts assume the three songs the menu imports on start.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These views belong to the activity built in openSongList, which runs again before each test,
     * so no state carries over between tests.
     */
    private MainActivity main;
    private ListView list;
    private EditText search;
    private View clear;

    @Before
    public void openSongList() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.mulaikaraoke).performClick();
        // getNextStartedActivity pops the intent the click recorded. It is null if the click
        // started nothing.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        list = main.findViewById(R.id.list);
        search = main.findViewById(R.id.search);
        clear = main.findViewById(R.id.close_search);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so no layout
     * pass is needed. The position must be below the adapter count, and the id must name a
     * TextView in the row layout.
     */
    private String row(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void searchThenTapOpensThatSong() {
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Kopi di Teras", row(1, R.id.lagu));
        assertEquals("Nada Kita", row(1, R.id.band));

        // Choosing the search menu item must show the search bar and move focus into the field.
        shadowOf(main).clickMenuItem(R.id.search);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_search).getVisibility());
        assertTrue(search.hasFocus());

        // The only match is titled "Jalan Pulang", so "Rumah" is matched through the band name.
        // The count updates as soon as the text is set.
        search.setText("Rumah");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Jalan Pulang", row(0, R.id.lagu));
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Tapping filtered position 0 must open the song with id 3. This shows the row carries its
        // own song id rather than its list position.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent karaoke = shadowOf(main).getNextStartedActivity();
        assertEquals(KaraokeActivity.class.getName(), karaoke.getComponent().getClassName());
        assertEquals(3, karaoke.getIntExtra("id", 0));
    }

    @Test
    public void searchMatchesTitleOrBandPrefixAndClearingRestoresAll() {
        // Matching ignores case ("kopi" finds "Kopi di Teras") and also checks band names ("senja"
        // yields "Pelangi Pagi"). It only matches from the start, though: "Teras", a later word of
        // a title, finds nothing.
        search.setText("kopi");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kopi di Teras", row(0, R.id.lagu));
        search.setText("senja");
        assertEquals("Pelangi Pagi", row(0, R.id.lagu));
        search.setText("Teras");
        assertEquals(0, list.getAdapter().getCount());

        clear.performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals("", search.getText().toString());

        // Emptying the field by hand must have the same effect as the clear button: all three rows
        // come back and the button hides.
        search.setText("Jalan");
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, clear.getVisibility());
    }
}
