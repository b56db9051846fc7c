/*
 * A launcher step that seeds the local database before the home screen opens. LoadTask checks the
 * route table off the main thread, and if it is empty runs assets/seed.sql one statement at a time
 * and then inserts the vehicle categories. Either way, onPostExecute opens MainActivity and closes
 * this screen.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.util.RouteCategoryUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import helper.async.task.BaseAsyncTask;

/**
 * Launcher: fills new_info.db from assets/seed.sql and the vehicle categories on the first run,
 * then opens MainActivity.
 */
public class InitActivity extends AppCompatActivity {

    public static String TAG = InitActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        new LoadTask().executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor());
    }

    private class LoadTask extends BaseAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            InfoDatabase infoDatabase = InfoDatabase.getInstance(InitActivity.this);

            // A filled database is not loaded again.
            if (!infoDatabase.selectRouteList(1, "").isEmpty()) {
                return true;
            }

            DebugLog.i(TAG, "loading seed.sql");
            // The file is read as UTF-8, line by line. Lines gather in statement until one ends
            // with ';', so one statement may span several lines; text after the last ';' is never
            // run.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("seed.sql"), "UTF-8"))) {
                StringBuilder statement = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // A line starting with "--" is skipped whole and never becomes part of a
                    // statement.
                    if (line.startsWith("--")) {
                        continue;
                    }
                    statement.append(line).append('\n');
                    // Only a ';' at the very end of a line ends a statement. For example, the
                    // lines "INSERT INTO t" and "VALUES (1);" run together as one statement.
                    if (line.endsWith(";")) {
                        infoDatabase.queryExcute(statement.toString());
                        statement.setLength(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // False skips the category insert below; onPostExecute ignores the result and
                // opens MainActivity all the same.
                return false;
            }

            // The categories are inserted only after every statement of the seed file has run.
            infoDatabase.insertRouteCategory(RouteCategoryUtils.setRouteCategory());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            startActivity(new Intent(InitActivity.this, MainActivity.class));
            // finish removes this screen, so back from MainActivity does not return to it.
            finish();
        }
    }
}
