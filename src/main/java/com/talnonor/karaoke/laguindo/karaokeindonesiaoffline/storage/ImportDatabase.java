/*
 * Fills the song table from a CSV file in the app's assets when the table has no songs yet.
 * importDb checks for emptiness, then openCSV reads the asset named by Utils.lagufavoritku() line
 * by line. While it reads, it shows a dialog the user cannot dismiss and turns each valid row into
 * one addLagu call. An IOException is shown as a long toast. All work runs on the calling thread.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Lagu;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ImportDatabase {
    private ProgressDialog progressDialog;
    private DatabaseHelper databaseHelper;
    private Context context;

    public ImportDatabase(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * The check loads every song just to test the count. Once any song exists no import runs, so
     * an import that stopped partway is not resumed.
     */
    public void importDb() {
        if (databaseHelper.getAllData().size() == 0) {
            getDatabase();
        }
    }

    private void getDatabase() {
        try {
            openCSV(Utils.lagufavoritku());
        } catch (IOException e) {
            Toast.makeText(context, e.toString() + "xx", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("All")
    private void openCSV(String fileName) throws IOException {
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Memuat Data");
        progressDialog.show();

        // A second helper instance is created here, separate from the field; both open the same
        // database name.
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
        String line;
        // Starts true so the first line, taken as a header, is skipped.
        Boolean firstLine = true;
        while ((line = in.readLine()) != null) {
            if (!firstLine) {
                // Limit 5 keeps any commas after the fourth one inside RowData[4], so lyrics may
                // contain commas; a blank line or a row with fewer than four commas is skipped.
                String[] RowData = line.split(",", 5);
                // CSV column 0 is not stored; the table assigns its own id, because addLagu does
                // not write the 0 given here. Every imported row gets source "assets" and the text
                // "null" as its url.
                if (RowData.length == 5)
                    databaseHelper.addLagu(new Lagu(0, RowData[1], RowData[2], RowData[3], RowData[4], "assets", "null"));
            }
            firstLine = false;
        }
        // Reached only when reading ends without an exception; an IOException skips closing the
        // reader and cancelling the dialog.
        in.close();
        progressDialog.cancel();
    }


}
