/*
 * Shows a grid of channels loaded once over HTTP as a JSON array through Volley, with a search box
 * that filters them by title. The request URL comes from the native getAPIKey method as Base64
 * text and is decoded before use. Each response rebuilds channelList and then runs filterChannels,
 * which copies matching entries into filteredChannelList, the list the adapter draws. Typing in
 * the search box runs the same filter again. A tapped grid position is mapped back into the full
 * list, and a copy of that list goes to DetailActivity together with the index.
 */
package net.jalririx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SearchView searchView;
    private RequestQueue requestQueue;
    /**
     * Holds every channel parsed from the last successful response.
     */
    private List<Tv> channelList;  // Список каналов
    /**
     * Always a subset of channelList, in the same order.
     */
    private List<Tv> filteredChannelList;  // Отфильтрованный список
    private TvAdapter adapter;

    static {
        // Loads the native library when the class initialises; getAPIKey cannot work without it.
        System.loadLibrary("keys");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(R.style.Theme_Jalririx);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recyclerview);
        searchView = findViewById(R.id.searchView);
        // The field opens expanded but is made non-focusable, so it does not take focus when the
        // screen starts.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);
        searchView.setQueryHint("Search Here");

        searchView.setFocusableInTouchMode(false);

        int numberOfColumns = calculateNoOfColumns();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, numberOfColumns);
        recyclerView.setLayoutManager(gridLayoutManager);

        requestQueue = VolleySingleton.getmInstance(this).getRequestQueue();
        channelList = new ArrayList<>();
        filteredChannelList = new ArrayList<>();

        // The adapter shares filteredChannelList by reference. Filtering edits that list in place
        // and then notifies the adapter.
        adapter = new TvAdapter(this, filteredChannelList, new TvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openChannelDetail(position);
            }
        });
        recyclerView.setAdapter(adapter);

        fetchChannels();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterChannels(newText);
                return false;
            }
        });
    }

    private int calculateNoOfColumns(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float thumbnailWidth = 125f; // Ширина миниатюры в dp
        float screenWidth = (displayMetrics.widthPixels / getResources().getDisplayMetrics().density);
        // A screen 1080 px wide at density 2.625 is about 411 dp. Dividing by 125 gives 3.29,
        // which rounds to 3 columns. The max keeps at least one column on very narrow screens.
        int columns = Math.round(screenWidth / thumbnailWidth);
        return Math.max(1,columns);
    }

    private void fetchChannels(){
        // Адрес списка каналов хранится в нативной библиотеке в Base64
        String encodedUrl = getAPIKey();
        // Base64.DEFAULT decoding; the bytes become the request URL.
        String decodedUrl = new String(Base64.decode(encodedUrl, Base64.DEFAULT));

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, decodedUrl,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The list is cleared so that a repeated response replaces the channels instead of
                // adding duplicates.
                channelList.clear();  // Очищаем список перед добавлением новых данных
                for (int i = 0; i < response.length(); i++){
                    try {
                        // Each entry needs all four string fields. A missing one throws
                        // JSONException, and that entry is skipped while the rest still load. The
                        // Tv constructor takes title, logo, category, stream in that order.
                        JSONObject channelJson = response.getJSONObject(i);
                        String title = channelJson.getString("title");
                        String category = channelJson.getString("category");
                        String logo = channelJson.getString("logo");
                        String stream = channelJson.getString("stream");

                        Tv channel = new Tv(title, logo, category, stream);
                        channelList.add(channel);
                    } catch (JSONException e) {}
                }

                // A query typed before the list arrived applies to it; an empty one shows all.
                filterChannels(searchView.getQuery().toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure both lists keep their previous contents, which are empty on first
                // launch.
                Toast.makeText(MainActivity.this, "Failed to load data. Please check your connection.", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Matching is a case-insensitive substring test, so "NEWS" matches a title such as "World
     * News". An empty query shows every channel.
     */
    private void filterChannels(String query) {
        filteredChannelList.clear();

        if (query.isEmpty()) {
            filteredChannelList.addAll(channelList);
        } else {
            for (Tv channel : channelList) {
                if (channel.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    filteredChannelList.add(channel);
                }
            }
        }

        // The whole list may have changed, so the adapter is told to redraw everything.
        adapter.notifyDataSetChanged();
    }

    private void openChannelDetail(int position) {
        // Позиция относится к отфильтрованному списку, переводим её в позицию в полном списке
        int channelPosition = position >= 0 && position < filteredChannelList.size()
                ? channelList.indexOf(filteredChannelList.get(position)) : position;
        Intent intent = new Intent(MainActivity.this, DetailActivity.class);
        // A new ArrayList is passed because the extra must be Serializable; the Tv entries must be
        // serializable too.
        intent.putExtra("channelList", new ArrayList<>(channelList));  // Передаем полный список каналов
        intent.putExtra("currentChannelPosition", channelPosition);  // Передаем текущую позицию канала
        startActivity(intent);
    }

    /**
     * Implemented in the library loaded by the static block. Returns the Base64 text that
     * fetchChannels decodes.
     */
    public native String getAPIKey();
}
