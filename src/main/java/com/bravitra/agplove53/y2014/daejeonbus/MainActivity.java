package com.bravitra.agplove53.y2014.daejeonbus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

import helper.async.task.BaseAsyncTask;

/**
 * Home: an empty query lists the metro lines; a query lists the stations and the routes it
 * matches.
 */
public class MainActivity extends AppCompatActivity {

    public static String TAG = MainActivity.class.getSimpleName();

    private final ArrayList<BaseVo> items = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private TextView messageText;
    private SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        messageText = findViewById(R.id.tvMessage);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.lvList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseVo vo = items.get(position);
                if ("000".equals(vo.getRegion()) && !vo.getStationName().isEmpty()) {
                    startActivity(new Intent(MainActivity.this, MetroStationReal.class).putExtra("VO", (Parcelable) vo));
                } else if ("000".equals(vo.getRegion())) {
                    startActivity(new Intent(MainActivity.this, MetroRouteReal.class).putExtra("VO", (Parcelable) vo));
                } else if ("009".equals(vo.getRegion())) {
                    startActivity(new Intent(MainActivity.this, vo.getStationName().isEmpty() ? RouteRealMain.class : StationReal.class).putExtra("VO", (Parcelable) vo));
                }
            }
        });

        EditText searchEdit = findViewById(R.id.etSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        search("");
        findViewById(R.id.btnSetting).setOnClickListener(v -> startActivity(new Intent(this, PreferencesSetting.class)));
    }

    private void search(String query) {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new SearchTask();
        searchTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), query);
    }

    private String rowText(BaseVo vo) {
        if (vo.getStationName().isEmpty()) {
            return getString(R.string.row_route, vo.getRouteNumber(), vo.getStartStation(), vo.getLastStation());
        }
        return getString("000".equals(vo.getRegion()) ? R.string.row_metro_station : R.string.row_bus_station,
                vo.getStationName(), vo.getStationQr());
    }

    private class SearchTask extends BaseAsyncTask<String, Void, ArrayList<BaseVo>> {

        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {
            InfoDatabase infoDatabase = InfoDatabase.getInstance(MainActivity.this);
            if (params[0].isEmpty()) {
                return infoDatabase.selectRouteList(3, "");
            }
            ArrayList<BaseVo> found = infoDatabase.selectStationList(2, params[0], "", "", "");
            found.addAll(infoDatabase.selectRouteList(2, params[0]));
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            items.clear();
            items.addAll(result);
            listAdapter.clear();
            for (BaseVo vo : result) {
                listAdapter.add(rowText(vo));
            }
            messageText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
