/*
 * Checks that starting the main menu fills the song database from the CSV asset, and that the
 * importer skips blank lines. The second test gives ImportDatabase a context whose asset manager
 * reads from a zip built in the test. The importer therefore opens a two-song CSV under the same
 * asset name instead of the packaged one.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.ImportDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void startImportsTheSongsFromTheCsv() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        // The packaged CSV is expected to yield three songs, with "Pelangi Pagi" as the first row
        // read back.
        assertEquals(3, new DatabaseHelper(activity).getAllData().size());
        assertEquals("Pelangi Pagi", new DatabaseHelper(activity).getAllData().get(0).getLagu());
    }

    @Test
    public void importSkipsBlankLinesInTheCsv() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "csv.zip");
        // An asset path added to AssetManager can be a zip. Its entries under "assets/" become
        // readable as assets, so the importer finds this CSV by the name Utils.lagufavoritku()
        // returns.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + Utils.lagufavoritku()));
            // The CSV has a header row, then song 1, an empty line, then song 2. The empty line is
            // the case under test.
            zip.write("id,path,band,lagu,lirik\n1,a.ogg,Senja Band,Pelangi Pagi,a.txt\n\n2,b.ogg,Nada Kita,Kopi,b.txt\n".getBytes());
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        new ImportDatabase(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }).importDb();

        // Row index 1 being "Kopi" shows the blank line was skipped, rather than becoming a row or
        // stopping the import early.
        assertEquals("Kopi", new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllData().get(1).getLagu());
    }
}
