/*
 * Requests its list once the activity exists, building the URL from THEME_LIST_URL, the type and
 * the shared request parameters. The response's "items" array fills two parallel lists: names for
 * the adapter and packages for taps, so a row's position is its index in packages. A failed
 * request shows the same empty list as a response with no items.
 */
package core;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.theme.R;
import app.theme.burningabs.us.weather.ThemeApp;

/**
 * Lists the themes (type 101) or icon packs (type 102) that the theme server offers; a tap opens
 * the item's market page.
 */
public class ThemeListFragment extends ListFragment
        implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Parallel to the adapter's names; it is cleared and refilled on each response so that
     * positions keep matching.
     */
    private final List<String> packages = new ArrayList<String>();

    /**
     * The type is stored in the arguments so it survives when the fragment is re-created.
     */
    public static ThemeListFragment newInstance(int type) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For example, type 101 adds "type=101&" before the shared parameters.
        String url = Urls.THEME_LIST_URL + "type=" + getArguments().getInt("type") + "&"
                + RequestParams.build(getActivity());
        // The fragment itself is both the success and the error listener.
        ThemeApp.getRequestQueue().add(new JsonObjectRequest(url, null, this, this));
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray items = response.optJSONArray("items");
        List<String> names = new ArrayList<String>();
        packages.clear();
        // A missing "items" array gives an empty list; a missing name or pkg becomes "".
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            names.add(item.optString("name"));
            packages.add(item.optString("pkg"));
        }
        show(names);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.d("ThemeList", "list failed: " + error);
        show(new ArrayList<String>());
    }

    private void show(List<String> names) {
        // The answer may arrive after the fragment has been removed; nothing is shown then.
        if (!isAdded()) {
            return;
        }
        // The ListFragment shows this text when names is empty.
        setEmptyText(getString(R.string.list_empty));
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // The position indexes packages directly, because rows were added in the same order.
        startActivity(LauncherUtils.marketIntent(packages.get(position)));
    }
}
