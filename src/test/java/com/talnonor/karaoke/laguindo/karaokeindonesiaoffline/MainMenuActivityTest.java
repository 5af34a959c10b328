package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void startImportsTheSongsFromTheCsv() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        assertEquals(3, new DatabaseHelper(activity).getAllData().size());
        assertEquals("Pelangi Pagi", new DatabaseHelper(activity).getAllData().get(0).getLagu());
    }
}
