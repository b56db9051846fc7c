package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String rows(ListView list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += list.getAdapter().getItem(i) + "|";
        }
        return rows;
    }

    @Test
    public void listsTheMetroLineThenSearchesStationsAndRoutes() {
        TestUtil.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvList);
        View message = main.findViewById(R.id.tvMessage);

        TestUtil.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("[노선] 1호선 (판암 ↔ 반석)|", rows(list));

        EditText search = main.findViewById(R.id.etSearch);
        search.setText("대전역");
        TestUtil.idleUntil(() -> list.getAdapter().getCount() != 1);
        assertEquals("[지하철] 대전역 (104)|[정류장] 대전역 (31001)|", rows(list));
        assertEquals(View.GONE, message.getVisibility());

        search.setText("102");
        TestUtil.idleUntil(() -> rows(list).contains("[노선] 102"));

        search.setText("없는정류장");
        TestUtil.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
